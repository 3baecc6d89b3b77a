/*
 * Shows one voucher passed in as an intent extra and can request a point trade for it. afterView
 * fills the views from the voucher and creates the presenter. tradeVoucher opens a dialog whose
 * onDismiss callback calls presenter.trade. On success the presenter calls tradeSuccess, which
 * shows a success dialog and then finishes without setting a result.
 */
package com.ixdalix.android.domain.klikpoin.detailkupon

import android.view.View
import android.widget.ImageView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.klikpoin.Voucher
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_detail_kupon)
open class DetailKuponActivity : BaseActivity(), DetailKuponContract.View {

    /**
     * The caller must supply this as an intent extra, because afterView reads it right away.
     */
    @Extra
    lateinit var voucher : Voucher

    @ViewById
    lateinit var image: ImageView

    @ViewById
    lateinit var title: FontTextView
    @ViewById
    lateinit var poin: FontTextView
    @ViewById
    lateinit var expired: FontTextView
    @ViewById
    lateinit var content: FontTextView

    @ViewById
    lateinit var btnEx: FancyButton

    private lateinit var presenter: DetailKuponPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()

        setPageTitle(getString(R.string.title_detail_kupon))

        // No onCreate call is made here, because all screen data comes from the voucher extra. The
        // presenter is used only for trading.
        presenter = DetailKuponPresenter(this, DetailKuponInteractor(this))

        // The description is rendered through UIUtil.fromHtml rather than set as plain text.
        content.text = UIUtil.fromHtml(voucher.voucher_desc)

        // The image is loaded only when the URL is both non-null and non-empty. Otherwise the
        // layout's own image stays.
        if(voucher.voucher_img != null) {
            if(voucher.voucher_img!!.isNotEmpty()) {
                Picasso.get().load(voucher.voucher_img).into(image)
            }
        }

        title.text = voucher.voucher_name
        poin.text = String.format(getString(R.string.label_poin_value), (voucher.formatted_trade_poin))
        // The expired view shows the service name, and it keeps its layout text when that name is
        // null.
        if(voucher.service_name != null) {
            expired.text = voucher.service_name
        }

        // The exchange button is always hidden on this screen.
        btnEx.visibility = View.GONE
    }

    @Click
    open fun tradeVoucher() {
        showCustomAction(getString(R.string.label_poin_exchange),
            getString(R.string.label_subtitle_trade_poin),
            object : DialogDismissListener {
                override fun onDismiss() {
                    // The trade request is sent with voucher_id from inside the dialog's onDismiss
                    // callback.
                    presenter.trade(voucher.voucher_id)
                }

            })
    }

    override fun tradeSuccess() {
        showCustomSuccess(getString(R.string.subtitle_trade_poin_success),
                object : DialogDismissListener {
                    override fun onDismiss() {
                        // Finishing without setResult leaves the caller with RESULT_CANCELED.
                        finish()
                    }
                },
                getString(R.string.title_trade_poin_success))
    }
}
