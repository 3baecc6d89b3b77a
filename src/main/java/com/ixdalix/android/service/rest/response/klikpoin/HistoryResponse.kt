/*
 * Carries one history row: date, desc, point count and debet flag.
 */
package com.ixdalix.android.service.rest.response.klikpoin

data class HistoryResponse(
    val date: String,
    val desc: String,
    val poin: Int,
    val formatted_poin: String,
    val debet: Boolean
)
