package com.ixdalix.android.service.local.impl

import org.json.JSONObject

/**
 * Key-value store for persisting JSON and objects locally.
 */

interface Cache {
    fun saveJSON(key: String, jsonObject: JSONObject)
    fun getJSON(key: String): JSONObject?
    fun saveObject(key: String, `object`: Any)
    /**
     * Null when the key holds nothing; callers cast the result themselves.
     */
    fun getObject(key: String): Any?
    fun clearObject(key: String)
}
