/*
 * Immutable value holder pairing a user ID with a new password, both required.
 */
package com.ixdalix.android.service.rest.form.profile

data class FormNewPassword(
        val user_id: String,
        val password: String
)
