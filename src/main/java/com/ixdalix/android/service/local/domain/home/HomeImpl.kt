/*
 * Stores the Testimoni list in the Cache under one fixed key, so each save replaces the previous
 * list.
 */
package com.ixdalix.android.service.local.domain.home

import com.ixdalix.android.service.local.domain.home.model.Testimoni
import com.ixdalix.android.service.local.impl.Cache

class HomeImpl(var mCache: Cache) : Home {

    private val KEY: String = "TESTIMONI_KEY"

    override fun saveTestimoni(services: List<Testimoni>) {
        return mCache.saveObject(KEY, services)
    }

    override fun getTestimoni(): List<Testimoni> {
        // Nothing stored yields an empty list.
        return mCache.getObject(KEY) as MutableList<Testimoni>? ?: mutableListOf()
    }
}
