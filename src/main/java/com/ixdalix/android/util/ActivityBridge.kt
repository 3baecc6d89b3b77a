/*
 * Stores and reads string values in the private "ACTIVITY_BRIDGE" SharedPreferences file;
 * getInstance must supply a Context before any property call.
 */
package com.ixdalix.android.util

import android.content.Context
import android.content.SharedPreferences

class ActivityBridge {
    private var preferences: SharedPreferences? = null

    companion object {
        private lateinit var instances: ActivityBridge
        fun getInstance(context: Context): ActivityBridge {
            // Each call creates a new object and overwrites the shared reference, so no instance
            // is reused.
            instances = ActivityBridge()
            instances.preferences = context.getSharedPreferences("ACTIVITY_BRIDGE", Context.MODE_PRIVATE)
            return instances
        }
    }

    fun setStringProperty(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun getStringProperty(key: String): String? {
        // Returns an empty string for a missing key, and null only when preferences was never set.
        return preferences?.getString(key, "")
    }
}
