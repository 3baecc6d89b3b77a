/*
 * Pairs a numeric id with a code string; both are required and read-only.
 */
package com.ixdalix.android.service.rest.form.register

data class ConfirmForm(
    val id: Int,
    val code: String,
)
