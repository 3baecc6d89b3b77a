/*
 * Pairs a geocoding status string with its list of results.
 */
package com.ixdalix.android.service.rest.response.geocode

data class GeocodeResponse(
    val status: String,
    val results: List<Geocode>
) {
    /**
     * True only for the exact, case-sensitive status "OK".
     */
    fun isSuccess(): Boolean {
        return status == "OK"
    }
}
