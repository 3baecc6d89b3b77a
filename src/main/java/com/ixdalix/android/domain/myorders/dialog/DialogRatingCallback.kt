/*
 * Receives a submitted rating: star count, four binary answers, free-text feedback and an optional
 * chosen tip.
 */
package com.ixdalix.android.domain.myorders.dialog

import com.ixdalix.android.service.rest.response.order.CleanerTips

interface DialogRatingCallback {
    fun onSubmit(
        rating: Int,
        ontime: Int,
        quality: Int,
        attitude: Int,
        grooming: Int,
        feedback: String,
        tip: CleanerTips?
    )
}
