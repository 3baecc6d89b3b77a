package com.ixdalix.android

import android.app.Application
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp

/**
 * Starts what the screens use from their first onCreate: Firebase (analytics in every screen, the
 * push token after login) and the Facebook SDK (Facebook sign-in). Both read their settings from
 * res/values/services.xml.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        FacebookSdk.sdkInitialize(this)
    }
}
