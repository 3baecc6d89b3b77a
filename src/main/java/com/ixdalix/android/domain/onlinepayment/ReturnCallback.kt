/*
 * Receives the parsed payment result; implementations may throw JSONException.
 */
package com.ixdalix.android.domain.onlinepayment

import org.json.JSONException
import org.json.JSONObject

interface ReturnCallback {
    @Throws(JSONException::class)
    fun onResult(result: JSONObject)
}
