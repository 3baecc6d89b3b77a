/*
 * Requires hp, fullname and password as vals, while the six other fields are vars that default to
 * null and can be set after construction.
 */
package com.ixdalix.android.service.rest.form.register

data class RegisterForm(
    val hp: String,
    val fullname: String,
    val password: String,
    var gender: String? = null,
    var email: String? = null,
    var google_id: String? = null,
    var fb_id: String? = null,
    var birthdate: String? = null,
    var referral_code: String? = null
)
