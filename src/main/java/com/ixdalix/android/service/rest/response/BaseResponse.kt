/*
 * Wraps a status, code, message and nullable payload; success means the status is exactly
 * "success".
 */
package com.ixdalix.android.service.rest.response

data class BaseResponse<T>(
    val status: String = "",
    @get:JvmName("code") val code: Int = 0,
    @get:JvmName("message") val message: String = "",
    @get:JvmName("data") val data: T? = null,
) {
    fun isSuccess() = status == "success"

    // Callers use both the property and the getter forms.
    @get:JvmName("success") val isSuccess get() = isSuccess()
    fun getCode() = code
    fun getMessage() = message
    fun getData() = data
}
