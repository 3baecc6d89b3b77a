/*
 * Collects feedback on one order: an overall rating, four aspect ratings, a tip and a comment.
 */
package com.ixdalix.android.service.rest.form.order

/**
 * Only comment may be left out; tip has no default, so it must be passed, even as null.
 */
data class FeedbackForm(
    val order_id: Int,
    val rating: Int,
    val comment: String = "",
    val tip: Int?,
    val rating_ontime: Int,
    val rating_quality: Int,
    val rating_attitude: Int,
    val rating_grooming: Int
)
