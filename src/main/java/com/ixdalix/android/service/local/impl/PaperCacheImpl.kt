/*
 * Implements Cache with the Paper library's default book, keyed by string; reading an absent key
 * gives null.
 */
package com.ixdalix.android.service.local.impl

import android.content.Context

import io.paperdb.Paper

import org.json.JSONObject

class PaperCacheImpl(context: Context) : Cache {

    init {
        // Paper must be initialised before any book call, so this runs in the constructor.
        Paper.init(context)
    }

    override fun saveJSON(key: String, jsonObject: JSONObject) {
        Paper.book().write(key, jsonObject)
    }

    override fun getJSON(key: String): JSONObject? {
        return Paper.book().read(key)
    }

    override fun saveObject(key: String, `object`: Any) {
        Paper.book().write(key, `object`)
    }

    override fun getObject(key: String): Any? {
        return Paper.book().read(key)
    }

    override fun clearObject(key: String) {
        Paper.book().delete(key)
    }

}
