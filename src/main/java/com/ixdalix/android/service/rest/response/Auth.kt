/*
 * Holds an auth result: a token, its type, an expiry value and an id.
 */
package com.ixdalix.android.service.rest.response

data class Auth(
    val token: String,
    val type: String,
    val expired: Long,
    val id: String
)
