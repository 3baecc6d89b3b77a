/*
 * Carries an identity and password pair as a plain immutable value.
 */
package com.ixdalix.android.service.rest.form.login

data class LoginForm(
    val identity: String,
    val password: String
)
