/*
 * An IOException whose message asks the user to check their WiFi or data connection.
 */
package com.ixdalix.android.service.exception

import java.io.IOException

class NoNetworkException : IOException() {
    override fun getLocalizedMessage(): String {
        return "No network available, please check your WiFi or Data connection"
    }
}
