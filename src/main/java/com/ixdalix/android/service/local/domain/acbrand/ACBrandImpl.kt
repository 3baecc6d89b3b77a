package com.ixdalix.android.service.local.domain.acbrand

import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.local.impl.Cache

class ACBrandImpl(var mCache: Cache) : ACBrand {

    private val KEY = "AC_BRAND_KEY"

    /**
     * Replaces the whole stored list.
     */
    override fun save(acBrand: List<ACBrandData>) {
        mCache.saveObject(KEY, acBrand)
    }

    /**
     * Gives an empty list, never null, when nothing is stored yet.
     */
    override fun getListing(): List<ACBrandData> {
        val result: MutableList<ACBrandData>? = mCache.getObject(KEY)
        return result ?: mutableListOf()
    }

}
