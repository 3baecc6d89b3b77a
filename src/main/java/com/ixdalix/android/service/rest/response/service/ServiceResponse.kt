/*
 * Pairs the AC brand list and the service type list, each wrapped in BaseResponse.
 */
package com.ixdalix.android.service.rest.response.service

import com.ixdalix.android.service.rest.response.BaseResponse

data class ServiceResponse(
    val ac: BaseResponse<List<ACBrandResponse>>,
    val type: BaseResponse<List<ServiceTypeResponse>>
)
