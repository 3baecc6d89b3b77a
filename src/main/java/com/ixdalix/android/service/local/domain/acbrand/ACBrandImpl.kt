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
    // Property form of getListing, which callers use as well.
    val listing: List<ACBrandData>
        @JvmName("listing") get() = getListing()

    override fun getListing(): List<ACBrandData> {
        val result = mCache.getObject(KEY) as MutableList<ACBrandData>?
        return result ?: mutableListOf()
    }

}
