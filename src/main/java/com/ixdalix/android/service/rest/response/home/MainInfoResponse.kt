/*
 * Title, subtitle and image, each a non-null string.
 */
package com.ixdalix.android.service.rest.response.home

data class MainInfoResponse(
    val title: String,
    val subtitle: String,
    val image: String
)
