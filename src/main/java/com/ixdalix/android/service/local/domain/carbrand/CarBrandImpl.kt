/*
 * Keeps car brands and car types in the shared Cache under two separate keys. Each save replaces
 * the whole list stored under its key. Each get casts the stored object back to a list and returns
 * an empty list when nothing is stored.
 */
package com.ixdalix.android.service.local.domain.carbrand

import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData
import com.ixdalix.android.service.local.impl.Cache

class CarBrandImpl(var mCache: Cache) : CarBrand {

    /**
     * These two keys must stay different, or saving types would overwrite the brand list.
     */
    private val CAR_BRAND_KEY = "CAR_BRAND_KEY"
    private val CAR_TYPE_KEY = "CAR_TYPE_KEY"

    override fun saveBrands(carBrands: List<CarBrandData>) {
        mCache.saveObject(CAR_BRAND_KEY, carBrands)
    }

    override fun getBrands(): List<CarBrandData> {
        val result = mCache.getObject(CAR_BRAND_KEY) as MutableList<CarBrandData>?
        return result ?: mutableListOf()
    }

    override fun saveTypes(carTypes: List<CarTypeData>) {
        mCache.saveObject(CAR_TYPE_KEY, carTypes)
    }

    override fun getTypes(): List<CarTypeData> {
        val result = mCache.getObject(CAR_TYPE_KEY) as MutableList<CarTypeData>?
        return result ?: mutableListOf()
    }

}
