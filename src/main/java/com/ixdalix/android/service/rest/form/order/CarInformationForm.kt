/*
 * Pairs a brand and a category string, both required, as an immutable value.
 */
package com.ixdalix.android.service.rest.form.order

data class CarInformationForm(
    val brand: String,
    val category: String
)
