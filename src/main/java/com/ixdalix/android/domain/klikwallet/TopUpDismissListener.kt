/*
 * When the top-up success dialog is dismissed, passes the stored response's order id and fixedVa
 * to the view's topUpSuccess with a null url.
 */
package com.ixdalix.android.domain.klikwallet

import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.service.rest.response.klikwallet.TopUpWalletResponse

class TopUpDismissListener(private val presenter: KlikWalletPresenter, private val response: TopUpWalletResponse) : DialogDismissListener {
    override fun onDismiss() {
        presenter.view.topUpSuccess(response.order_id, null, response.fixedVa)
    }
}
