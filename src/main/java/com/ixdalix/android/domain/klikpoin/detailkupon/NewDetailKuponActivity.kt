/*
 * Shows one voucher passed in as an extra, with its name, point cost, validity and description,
 * and can trade points for it. KlikPoinActivity opens this screen with request code 1. trade opens
 * a confirmation dialog whose onDismiss callback calls presenter.trade. On success this screen
 * sets RESULT_OK and finishes, and the list screen then reloads.
 */
package com.ixdalix.android.domain.klikpoin.detailkupon

import android.app.Activity
import android.widget.ImageView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.klikpoin.Voucher
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_new_detail_kupon)
open class NewDetailKuponActivity : BaseActivity(), DetailKuponContract.View {

    @Extra
    lateinit var voucher: Voucher

    @ViewById
    lateinit var image: ImageView

    @ViewById
    lateinit var name: FontTextView
    @ViewById
    lateinit var value: FontTextView
    @ViewById
    lateinit var validity: FontTextView
    @ViewById
    lateinit var description: FontTextView

    private lateinit var presenter: DetailKuponPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        // Uses a close button instead of the back button used by the older detail screen.
        hasCloseButton()

        setPageTitle(getString(R.string.title_detail_kupon))

        presenter = DetailKuponPresenter(this, DetailKuponInteractor(this))

        description.text = UIUtil.fromHtml(voucher.voucher_desc)

        // The image is loaded only when the URL is both non-null and non-empty. Otherwise the
        // layout's default image stays.
        if (voucher.voucher_img != null) {
            if (voucher?.voucher_img?.isNotEmpty()!!) {
                Picasso.get().load(voucher?.voucher_img).into(image)
            }
        }

        name.text = voucher?.voucher_name
        // The point cost is inserted into the same label_poin_value format used for the balance on
        // the list screen.
        value.text = String.format(getString(R.string.label_poin_value), (voucher?.formatted_trade_poin))
        // Validity comes from the server's preformatted days text, with no date handling done
        // here.
        validity.text = voucher?.formatted_valid_days
    }

    @Click
    open fun trade() {
        showCustomAction(getString(R.string.label_poin_exchange),
                getString(R.string.label_subtitle_trade_poin),
                object : DialogDismissListener {
                    override fun onDismiss() {
                        // The trade is requested with voucher_id once the confirmation dialog
                        // reports onDismiss.
                        presenter.trade(voucher?.voucher_id!!)
                    }

                })
    }

    override fun tradeSuccess() {
        showCustomSuccess(getString(R.string.subtitle_trade_poin_success),
                object : DialogDismissListener {
                    override fun onDismiss() {
                        // Sets RESULT_OK so the caller is told about the trade. KlikPoinActivity
                        // reloads for any result code, though.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                },
                getString(R.string.title_trade_poin_success))
    }
}
