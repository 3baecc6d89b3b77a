/*
 * Pairs an fcm_id string with a type that defaults to "android" unless given.
 */
package com.ixdalix.android.service.rest.form.login

data class FcmForm(
    val fcm_id: String,
    val type: String = "android"
)
