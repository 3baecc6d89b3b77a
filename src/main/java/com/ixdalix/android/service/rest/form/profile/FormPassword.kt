/*
 * Immutable value holder pairing the old password with its replacement, both required.
 */
package com.ixdalix.android.service.rest.form.profile

data class FormPassword(
        val old_pass: String,
        val password: String
)
