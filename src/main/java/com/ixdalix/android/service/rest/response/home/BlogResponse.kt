/*
 * A list of blog posts together with one separate url.
 */
package com.ixdalix.android.service.rest.response.home

data class BlogResponse(
    val url: String,
    val list: List<Blog>
)
