/*
 * Address fields sent in a REST request; the last four are optional, defaulting to null, and can
 * be set after construction.
 */
package com.ixdalix.android.service.rest.form.address

data class AddressForm(
        val name: String,
        val detail: String,
        val google_address: String,
        val latitude: Double,
        val longitude: Double,
        val is_default: Int,
        var building_type: Int? = null,
        var addressId: Int? = null,
        var tower_name: String? = null,
        var unit_number: String? = null
)
