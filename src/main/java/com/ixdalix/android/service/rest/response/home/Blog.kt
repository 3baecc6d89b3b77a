/*
 * A blog post with its image, category, date and url.
 */
package com.ixdalix.android.service.rest.response.home

data class Blog(
    val title: String,
    val image: String,
    val category: String,
    val date: String,
    val url: String
)
