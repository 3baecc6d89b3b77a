/*
 * Shows the member's point balance and the list of vouchers that can be exchanged for points.
 * afterView binds the views, builds the presenter with its interactor and starts loading with
 * onCreate. Results arrive through loadSuccess, which fills the profile header and hands the
 * vouchers to the adapter. Tapping a voucher or the history link opens another screen for result,
 * and coming back from either one reloads everything through onActivityResult.
 */
package com.ixdalix.android.domain.klikpoin.detail

import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikpoin.KlikPoinContract
import com.ixdalix.android.domain.klikpoin.KlikPoinInteractor
import com.ixdalix.android.domain.klikpoin.KlikPoinPresenter
import com.ixdalix.android.domain.klikpoin.KuponListener
import com.ixdalix.android.domain.klikpoin.adapter.NewPoinExchangeAdapter
import com.ixdalix.android.domain.klikpoin.detailkupon.NewDetailKuponActivity_
import com.ixdalix.android.domain.klikpoin.riwayat.NewRiwayatActivity_
import com.ixdalix.android.service.rest.response.klikpoin.KlikPoinResponse
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_klik_poin)
open class KlikPoinActivity : BaseActivity(), KlikPoinContract.View, KuponListener {

    @ViewById
    lateinit var voucherList: RecyclerView

    @ViewById
    lateinit var tierLogo: ImageView
    @ViewById
    lateinit var imgProfile: CircleImageView

    @ViewById
    lateinit var name: FontTextView
    @ViewById
    lateinit var tier: FontTextView
    @ViewById
    lateinit var poin: FontTextView

    @Bean
    lateinit var adapter : NewPoinExchangeAdapter

    /**
     * Holds the formatted balance from the latest load, and it is passed to the history screen. If
     * that screen is opened before the first load finishes, it receives "0".
     */
    private var klikPoin: String = "0"

    private lateinit var presenter: KlikPoinPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()

        setPageTitle(getString(R.string.label_klik_poin))

        // The presenter is created here, after the views are bound, so that later loads and
        // onActivityResult can use it. onCreate on the next line starts the first fetch.
        presenter = KlikPoinPresenter(this, KlikPoinInteractor(this))
        presenter.onCreate()

        voucherList.layoutManager = LinearLayoutManager(this)
        // The listener is set before the adapter is attached, so taps on any row reach
        // onClickItem.
        adapter.setListener(this)
        voucherList.adapter = adapter
    }

    override fun loadSuccess(data: KlikPoinResponse) {
        //profile
        Picasso.get().load(data.avatar).into(imgProfile)
        name.text = data.name
        tier.text = data.tier_name
        tierLogo.setImageResource(UIUtil.getMemberIcon(data.tier_id))
        // Fills the label_poin_value format string with the server's preformatted balance. The
        // number is not formatted on the client.
        poin.text = String.format(getString(R.string.label_poin_value), data.formatted_poin)
        // Stores the display string rather than a number, because it is only forwarded to the
        // history screen as text.
        klikPoin = data.formatted_poin

        // Replaces the adapter contents with a new mutable list built from the response's voucher
        // list.
        adapter.swapData(data.data.toMutableList())
    }

    override fun tradeSuccess() {

    }

    @Click
    open fun goToRiwayat() {
        // Request code 1 must match the branch in onActivityResult, which reloads the points after
        // the history or coupon screen closes.
        NewRiwayatActivity_
            .intent(this)
            .poin(klikPoin)
            .startForResult(1)
    }

    override fun loadError(msg: String) {
    }

    /**
     * Ignores the detail flag and opens the coupon detail screen with the voucher at pos in the
     * adapter. It uses the same request code as the history screen.
     */
    override fun onClickItem(pos: Int, detail: Boolean) {
        NewDetailKuponActivity_
            .intent(this)
            .voucher(adapter.getItem(pos))
            .startForResult(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is not checked, so returning from either screen with RESULT_OK or
        // RESULT_CANCELED triggers a reload.
        when (requestCode) {
            1 -> {
                presenter.onCreate()
            }
        }
    }
}
