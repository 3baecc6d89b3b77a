/*
 * Holds a single-service order as immutable values: the caller must supply the date, service type,
 * payment method, address, cleaner ids, promo code and branch.
 */
package com.ixdalix.android.service.rest.form.order

/**
 * Every other field has a default: omitted optional values stay null, order_source becomes
 * "Android" and prefered_cleaner_gender becomes 0.
 */
data class LoginOrderForm(
    val booked_date: String,
    val service_type_id: Int,
    val cleaning_duration: Double? = null,
    val payment_method: Int,
    val payment_id: String? = null,
    val address_id: Int,
    val cleaner: List<Int>,
    val promo_code: String?,
    val branch_id: Int,
    val additional_charges: List<Int>? = null,
    val service_items: List<ServiceItemsForm>?= null,
    val floor_size: String? = null,
    val needs: String? = null,
    val car_options: CarInformationForm? = null,
    val order_source: String = "Android",
    val prefered_cleaner_gender: Int = 0,
    val problems:List<String>? = null
) {
}
