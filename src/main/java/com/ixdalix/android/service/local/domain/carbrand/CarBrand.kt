/*
 * Contract for a store that keeps two separate lists, car brands and car types, each saved whole
 * and read back whole.
 */
package com.ixdalix.android.service.local.domain.carbrand

import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData

interface CarBrand {
    fun saveBrands(carBrands: List<CarBrandData>)
    fun getBrands(): List<CarBrandData>
    fun saveTypes(carTypes: List<CarTypeData>)
    fun getTypes(): List<CarTypeData>
}
