/*
 * Loads the my-chat data and turns it into view calls. It shows a loading dialog and then asks the
 * interactor for data. On success, a present promo goes to loadPromo, a missing one to emptyPromo,
 * and a non-empty channel list to loadChannels, otherwise emptyChannels. On error, both empty
 * methods are called. Either way, the dialog is hidden last.
 */
package com.ixdalix.android.domain.mychat

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.chat.MyChatResponse

class MyChatPresenter constructor(view: MyChatContract.View, interactor: MyChatContract.Interactor) :
    BasePresenter<MyChatContract.View, MyChatContract.Interactor>(view, interactor),
    MyChatContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // The cast requires the response data to be a MyChatResponse.
                val chatData = resp.data as MyChatResponse

                if (chatData.last_promo != null) {
                    view.loadPromo(chatData.last_promo!!)
                } else {
                    view.emptyPromo()
                }

                // An empty channel list leads to the same emptyChannels call as a failed request.
                if (chatData.channels.size > 0) {
                    view.loadChannels(chatData.channels.toMutableList())
                } else {
                    view.emptyChannels()
                }

                view.hideLoadingDialog()
            }

            override fun onError(msg: String, code: Int) {
                view.emptyPromo()
                view.emptyChannels()
                view.hideLoadingDialog()
            }
        })
    }
}
