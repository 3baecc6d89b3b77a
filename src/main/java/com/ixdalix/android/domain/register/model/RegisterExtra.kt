/*
 * Serializable value holder for four string fields, each with a default.
 */
package com.ixdalix.android.domain.register.model

import java.io.Serializable

data class RegisterExtra(
    val id : String = "",
    val type : String = "",
    val name : String = "",
    val email : String = ""
): Serializable
