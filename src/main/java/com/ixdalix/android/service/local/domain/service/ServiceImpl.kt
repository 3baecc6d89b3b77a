/*
 * Persists the service Type list and the Additional building items in the Cache under two separate
 * keys, so the lists never overwrite each other. Reads return an empty list when nothing is
 * stored, and code lookups scan the freshly read list.
 */
package com.ixdalix.android.service.local.domain.service

import com.ixdalix.android.service.local.domain.service.model.Additional
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.local.impl.Cache

class ServiceImpl(var mCache: Cache) : Service {

    private val KEY: String = "SERVICE_KEY"
    private val ITEM_BUILDING_KEY: String = "ITEM_BUILDING_KEY"

    override fun save(services: List<Type>) {
        return mCache.saveObject(KEY, services)
    }

    override fun getServices(): List<Type> {
        return mCache.getObject(KEY) as MutableList<Type>? ?: mutableListOf()
    }

    override fun getServiceByCode(code: String): Type? {
        var type : Type? = null
        getServices().forEach {
            // Scans the whole list without stopping, so with duplicate codes the last match wins;
            // no match leaves null.
            if (it.code == code) type = it
        }
        return type
    }

    override fun saveBuilding(items: List<Additional>) {
        return mCache.saveObject(ITEM_BUILDING_KEY, items)
    }

    // Property form of getBuilding, which callers use as well.
    val building: List<Additional>
        @JvmName("building") get() = getBuilding()

    override fun getBuilding(): List<Additional> {
        return mCache.getObject(ITEM_BUILDING_KEY) as MutableList<Additional>? ?: mutableListOf()
    }
}
