/*
 * Holds one guest order's values as an immutable Kotlin data class, so equality, hashing and
 * copy() derive from its constructor properties.
 */
package com.ixdalix.android.service.rest.form.order

/**
 * Nullable fields without defaults (hp, fullname, promo_code) must still be passed explicitly,
 * possibly as null, while omitted arguments take their defaults: null, "Android" for order_source,
 * 0 for prefered_cleaner_gender.
 */
data class GuestOrderForm(
    val booked_date: String,
    val service_type_id: Int,
    val cleaning_duration: Double? = null,
    val payment_method: Int,
    val payment_id: String? = null,
    val hp: String?,
    val fullname: String?,
    val email: String? = null,
    val detail: String,
    val address_google: String,
    val latitude: Double,
    val longitude: Double,
    val cleaner: List<Int>,
    val promo_code: String?,
    val branch_id: Int,
    val additional_charges: List<Int>? = null,
    val service_items: List<ServiceItemsForm>? = null,
    val floor_size: String? = null,
    val needs: String? = null,
    val car_options: CarInformationForm? = null,
    val order_source: String = "Android",
    val prefered_cleaner_gender: Int = 0
)
