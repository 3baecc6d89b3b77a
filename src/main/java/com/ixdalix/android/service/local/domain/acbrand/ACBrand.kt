/*
 * Contract for saving a list of ACBrandData and reading the stored list back.
 */
package com.ixdalix.android.service.local.domain.acbrand

import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData

interface ACBrand {
    fun save(acBrand: List<ACBrandData>)
    fun getListing(): List<ACBrandData>
}
