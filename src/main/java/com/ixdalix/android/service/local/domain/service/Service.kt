/*
 * Contract for the locally stored service Type list, lookup of one Type by code, and a separate
 * stored list of Additional items.
 */
package com.ixdalix.android.service.local.domain.service

import com.ixdalix.android.service.local.domain.service.model.Additional
import com.ixdalix.android.service.local.domain.service.model.Type

interface Service {
    fun save(services : List<Type>)
    fun getServices() : List<Type>
    fun getServiceByCode(code : String): Type?

    fun saveBuilding(items : List<Additional>)
    fun getBuilding() : List<Additional>
}
