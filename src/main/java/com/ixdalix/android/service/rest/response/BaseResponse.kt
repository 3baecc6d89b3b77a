package com.ixdalix.android.service.rest.response

data class BaseResponse<T>(
    val status: String = "",
    val code: Int = 0,
    val message: String = "",
    val data: T? = null,
) {
    /**
     * Only status decides success; data may still be null, and code is not checked.
     */
    fun isSuccess() = status == "success"
}
