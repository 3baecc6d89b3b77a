/*
 * Callback receiving a SendBird response, or an error message with a code that defaults to 0.
 */
package com.ixdalix.android.common

import com.ixdalix.android.service.rest.response.chat.SendBirdResponse

interface SendBirdCallBack {
    fun onSuccess(resp: SendBirdResponse)
    fun onError(msg: String, code: Int = 0)
}
