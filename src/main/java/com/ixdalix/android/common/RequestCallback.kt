package com.ixdalix.android.common

import com.ixdalix.android.service.rest.response.BaseResponse

/**
 * Told of the end of a request: its successful response, or an error message with its code.
 */
interface RequestCallback {
    fun onSuccess(resp: BaseResponse<*>)
    fun onError(msg: String, code: Int = 0)
}
