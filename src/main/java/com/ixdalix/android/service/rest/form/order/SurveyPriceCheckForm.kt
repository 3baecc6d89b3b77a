/*
 * Immutable value holder for a survey price check, where address, branch and promo code may be
 * null.
 */
package com.ixdalix.android.service.rest.form.order

data class SurveyPriceCheckForm(
    val service_type_id: Int,
    val address_id: Int?,
    val branch_id: Int?,
    val promo_code: String?,
    val survey_item: Int
)
