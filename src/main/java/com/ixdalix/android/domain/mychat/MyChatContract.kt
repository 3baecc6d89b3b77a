/*
 * Sets out the roles of the chat list screen. View receives channel and promo results or their
 * empty cases, and Interactor fetches data through a RequestCallback.
 */
package com.ixdalix.android.domain.mychat

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.chat.ChannelResponse
import com.ixdalix.android.service.rest.response.chat.LastPromoResponse

interface MyChatContract {
    interface View : IBaseView {
        fun loadChannels(data: MutableList<ChannelResponse>)
        fun emptyChannels()
        fun loadPromo(promo: LastPromoResponse)
        fun emptyPromo()
    }

    /**
     * Declares no methods.
     */
    interface Presenter

    interface Interactor : IBaseInteractor {
        fun loadData(callback: RequestCallback)
    }
}
