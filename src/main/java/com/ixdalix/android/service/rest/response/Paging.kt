/*
 * Holds one page of results with its page number, limit and items.
 */
package com.ixdalix.android.service.rest.response

data class Paging<T>(
    val page: Int,
    val limit: Int,
    val data: List<T>
)
