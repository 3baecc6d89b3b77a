/*
 * Wraps the default SharedPreferences in typed getters and setters and builds session checks on
 * them. login stores the token, expiry and login id, and signOut clears them again; isLoggedIn,
 * isExpired and isUpdated read them back. getInstance sets the preferences, and until then getters
 * return defaults and setters do nothing. Every instance shares one store, so a value written
 * through one is read through any other.
 */
package com.ixdalix.android.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.ixdalix.android.service.rest.response.Auth
import org.joda.time.DateTime

class UserUtil {
    /**
     * This stays null until getInstance assigns it, and every accessor tests it first.
     */
    private var preferences: SharedPreferences? = null

    fun getStringProperty(key: String): String? {
        // A missing key reads as "" once preferences are set but as null before that, hence the ?:
        // "" fallbacks below.
        return if (preferences == null) null else preferences!!.getString(key, "")
    }

    fun setStringProperty(key: String, value: String) {
        val editor = if (preferences == null) null else preferences!!.edit()
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        editor?.putString(key, value)?.apply()
    }

    fun getBooleanProperty(key: String): Boolean {
        return preferences?.getBoolean(key, false) ?: false

    }

    fun setBooleanProperty(key: String, value: Boolean) {
        val editor = if (preferences == null) null else preferences!!.edit()
        editor?.putBoolean(key, value)?.apply()
    }

    fun getIntProperty(key: String): Int {
        return preferences?.getInt(key, 0) ?: 0

    }

    fun setIntProperty(key: String, value: Int) {
        val editor = if (preferences == null) null else preferences!!.edit()
        editor?.putInt(key, value)?.apply()
    }

    fun getFloatProperty(key: String): Float {
        return preferences?.getFloat(key, 0f) ?: 0f

    }

    fun setFloatProperty(key: String, value: Float) {
        val editor = if (preferences == null) null else preferences!!.edit()
        editor?.putFloat(key, value)?.apply()
    }

    fun getLongProperty(key: String): Long {
        return preferences?.getLong(key, 0) ?: 0
    }

    fun setLongProperty(key: String, value: Long) {
        val editor = if (preferences == null) null else preferences!!.edit()
        editor?.putLong(key, value)?.apply()
    }

    fun reset() {
        val editor = if (preferences == null) null else preferences!!.edit()
        editor?.clear()?.apply()
    }

    // A missing login_id reads as "", which is no login either. Callers use both the property and
    // the function forms.
    @get:JvmName("loggedIn")
    val isLoggedIn: Boolean
        get() = !getStringProperty("login_id").isNullOrEmpty() && getStringProperty("login_id") != "guest"

    fun isLoggedIn() = isLoggedIn

    fun isTokenAvailable(): Boolean {
        // This is true for any stored non-empty token, even an expired one.
        return getToken().length > 0
    }

    /**
     * signOut goes through reset, so it also wipes first_load, message_id, current_fcm and
     * last_sync.
     */
    fun signOut() {
        reset()
    }

    fun getToken(): String {
        return getStringProperty("token") ?: ""
    }

    fun setLastSync(dateTime: DateTime) {
        // Only the calendar day is kept, in the default time zone. isUpdated is therefore true for
        // the rest of that day and false from the next midnight.
        val lastSync = dateTime.toString("dd/MM/yyyy")
        setStringProperty("last_sync", lastSync)
    }

    fun isUpdated(): Boolean {
        val lastSync = getStringProperty("last_sync")
        return lastSync != null && lastSync.length > 0 && lastSync == DateTime.now()
            .toString("dd/MM/yyyy")
    }

    fun login(auth: Auth) {
        setStringProperty("token", auth.token)
        setLongProperty("expired", auth.expired)
        setStringProperty("login_id", auth.id)
    }

    fun setFirstLoad(loaded: Boolean) {
        setBooleanProperty("first_load", loaded)
    }

    fun isFirstLoaded(): Boolean {
        return getBooleanProperty("first_load")
    }

    /**
     * JvmName renames the generated getter so it doesn't clash on the JVM with the isFirstLoaded
     * function; isLoggedIn does the same.
     */
    @get:JvmName("firstLoaded")
    val isFirstLoaded: Boolean
        get() = isFirstLoaded()

    fun isExpired(): Boolean {
        // The stored value is in seconds and DateTime takes milliseconds, so 1,700 becomes
        // 1,700,000 ms. With nothing stored the value is 0, the epoch, which counts as expired.
        val expired = DateTime(getLongProperty("expired") * 1000)
        return expired.isBeforeNow
    }

    fun setMessageId(messageId: String) {
        setStringProperty("message_id", messageId)
    }

    fun getMessageId(): String {
        return getStringProperty("message_id") ?: ""
    }

    fun setCurrentFcm(gcm: String) {
        setStringProperty("current_fcm", gcm)
    }

    fun getCurrentFcm(): String {
        return getStringProperty("current_fcm") ?: ""
    }

    fun setFirstLoad() {
        setBooleanProperty("first_load", true)
    }

    fun unsetFirstLoad() {
        setBooleanProperty("first_load", false)
    }

    fun getFirstLoad(): Boolean {
        return getBooleanProperty("first_load")
    }

    // Property forms of the accessors above, which callers use as well.
    var token: String
        /**
         * These JvmNames keep the accessors from clashing with getToken, setMessageId and the
         * like, which would otherwise share their JVM signatures.
         */
        @JvmName("token") get() = getToken()
        @JvmName("token") set(value) = setStringProperty("token", value)
    var messageId: String
        @JvmName("messageId") get() = getMessageId()
        @JvmName("messageId") set(value) = setMessageId(value)
    var currentFcm: String
        @JvmName("currentFcm") get() = getCurrentFcm()
        @JvmName("currentFcm") set(value) = setCurrentFcm(value)
    var firstLoad: Boolean
        @JvmName("firstLoad") get() = getFirstLoad()
        /**
         * This calls the one-argument setFirstLoad; the no-argument form always stores true.
         */
        @JvmName("firstLoad") set(value) = setFirstLoad(value)

    companion object {
        private lateinit var instances: UserUtil;

        fun getInstance(context: Context): UserUtil {
            // Built in a local first: requests read the token on their own threads, and another
            // caller must never get the stored object before its preferences are set.
            val instance = UserUtil()
            instance.preferences =
                PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            instances = instance
            return instance
        }
    }
}
