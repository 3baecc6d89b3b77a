/*
 * Pairs a social_id with a type string; callers must supply both.
 */
package com.ixdalix.android.service.rest.form.login

data class SocialLoginForm(
    val social_id: String,
    val type: String
)
