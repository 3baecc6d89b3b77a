/*
 * Immutable profile value holder; email may be omitted and then takes its default, and birthdate
 * may be null.
 */
package com.ixdalix.android.service.rest.form.profile

data class FormUpdate(
    val fullname: String,
    val hp: String,
    val email: String = "",
    val gender: String,
    val birthdate: String?
)
