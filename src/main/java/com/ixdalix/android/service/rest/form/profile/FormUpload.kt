/*
 * Immutable wrapper around a single required avatar string.
 */
package com.ixdalix.android.service.rest.form.profile

data class FormUpload(
    val avatar: String
)
