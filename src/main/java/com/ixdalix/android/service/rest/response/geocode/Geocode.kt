/*
 * One geocoding result: a formatted address and its place identifier.
 */
package com.ixdalix.android.service.rest.response.geocode

data class Geocode(
    val formatted_address: String,
    val place_id: String
)
