package com.ixdalix.android

import android.app.Application
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.squareup.picasso.Picasso

/**
 * Starts what the screens use from their first onCreate: Firebase (analytics in every screen, the
 * push token after login) and the Facebook SDK (Facebook sign-in), which read their settings from
 * res/values/services.xml, and Picasso (every image), which needs the application context.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        FacebookSdk.sdkInitialize(this)
        // One Picasso serves the process: an Application made again in the same process (as
        // Robolectric does for each test) keeps the one already set.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (e: IllegalStateException) {
        }
    }
}
