/*
 * Shows the signed-in user's name, avatar, point balance and exchangeable vouchers, or a guest
 * panel with login and register actions when nobody is logged in. The presenter is built in
 * afterView and is told to load through onCreate when the fragment is visible, whether at setup,
 * on becoming visible while resumed, or on resume. The presenter answers through loadSuccess,
 * loadError or tradeSuccess. Balance values from loadSuccess are kept in fields so row taps can
 * check whether the user can afford a voucher and the history screen can show the formatted
 * figure.
 */
package com.ixdalix.android.domain.klikpoin

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.directlogin.DirectLoginActivity_
import com.ixdalix.android.domain.klikpoin.adapter.PoinExchangeAdapter
import com.ixdalix.android.domain.klikpoin.detailkupon.DetailKuponActivity_
import com.ixdalix.android.domain.klikpoin.riwayat.RiwayatActivity_
import com.ixdalix.android.service.rest.response.klikpoin.KlikPoinResponse
import com.ixdalix.android.util.UserUtil
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_klik_poin)
open class KlikPoinFragment : BaseFragment(), KlikPoinContract.View, KuponListener {

  /**
   * Created in afterView, so setUserVisibleHint and onResume can only reach it once views are
   * injected; earlier access throws because the property is lateinit.
   */
  lateinit var presenter: KlikPoinPresenter

  @Bean
  lateinit var exchangeAdapter: PoinExchangeAdapter

  @ViewById
  lateinit var name: FontTextView

  @ViewById
  lateinit var profile: CircleImageView

  @ViewById
  lateinit var poin: FontTextView

  @ViewById
  lateinit var voucherError: ErrorView

  @ViewById
  lateinit var errorView: ErrorView

  @ViewById
  lateinit var voucherList: RecyclerView

  @ViewById
  lateinit var guestContainer: LinearLayout

  @ViewById
  lateinit var registeredContainer: ScrollView

  @ViewById
  lateinit var barLayout: AppBarLayout

  /**
   * False hides the app bar in afterView; the bar is shown by default.
   */
  @FragmentArg
  @JvmField
  protected var withBar = true

  /**
   * Formatted balance from the last loadSuccess, passed on to the history screen; "0" until data
   * arrives.
   */
  private var formmatedPoin = "0"

  /**
   * Raw balance from the last loadSuccess; it stays 0 until then, so a tap on any voucher with a
   * positive cost is refused before the first load.
   */
  private var currentPoin = 0

  @AfterViews
  override fun afterView() {
    voucherList.layoutManager = LinearLayoutManager(context)

    exchangeAdapter.setListener(this)

    voucherList.adapter = exchangeAdapter

    presenter = KlikPoinPresenter(this, KlikPoinInteractor(requireContext()))

    if (!withBar) {
      barLayout.visibility = View.GONE
    }

    // Guests see only the guest panel: the registered panel is hidden and no data is requested.
    if (UserUtil.getInstance(requireContext()).isLoggedIn()) {
      // Loads now only if the page is already visible; otherwise setUserVisibleHint or onResume
      // starts the load later.
      if (userVisibleHint) {
        presenter.onCreate()
      }

      guestContainer.visibility = View.GONE
    } else {
      guestContainer.visibility = View.VISIBLE
      registeredContainer.visibility = View.GONE
    }
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)

    // The isResumed check keeps this from running before the views and presenter exist; the load
    // reruns each time the page becomes visible.
    if (isVisibleToUser && isResumed) {
      if (UserUtil.getInstance(requireContext()).isLoggedIn()) {
        presenter.onCreate()
      }
    }
  }

  override fun onResume() {
    super.onResume()

    // Fetches the balance and list again on every resume while the page is visible.
    if (userVisibleHint) {
      if (UserUtil.getInstance(requireContext()).isLoggedIn()) {
        presenter.onCreate()
      }
    }
  }

  @Click
  fun goToLogin() {
    DirectLoginActivity_.intent(this).start()
  }

  @Click
  fun goToRegister() {
    DirectLoginActivity_.intent(context).start()
  }

  @Click
  fun historyPoin() {
    RiwayatActivity_.intent(context).poin(formmatedPoin).start()
  }

  override fun onClickItem(pos: Int, detail: Boolean) {
    val intent = exchangeAdapter.getItem(pos)

    if (detail) {
      DetailKuponActivity_.intent(context).voucher(intent).start()
    } else {
      // Trades only when the stored balance covers the cost: with 500 points, a 300-point voucher
      // goes to the presenter, while a 600-point one shows the not-enough message.
      if (currentPoin >= intent.trade_poin) {
        presenter.tradeVoucher(intent.voucher_id)
      } else {
        showCustomError(getString(R.string.label_poin_not_enough))
      }
    }
  }

  override fun loadError(msg: String) {
    // Both panels are hidden so only the error view shows; retry repeats the full load, including
    // the loading dialog.
    registeredContainer.visibility = View.GONE
    guestContainer.visibility = View.GONE
    errorView.visibility = View.VISIBLE
    errorView.setSubtitle(msg)
    errorView.setRetryListener { presenter.onCreate() }
  }

  override fun loadSuccess(data: KlikPoinResponse) {
    name.text = data.name
    Picasso.get().load(data.avatar).into(profile)
    poin.text = String.format(getString(R.string.label_poin_value), data.formatted_poin)
    currentPoin = data.poin
    formmatedPoin = data.formatted_poin
    // An empty list shows voucherError and leaves the adapter's previous items in place but
    // hidden.
    if (data.data.isEmpty()) {
      voucherError.visibility = View.VISIBLE
      voucherList.visibility = View.GONE
    } else {
      voucherError.visibility = View.GONE
      voucherList.visibility = View.VISIBLE
      exchangeAdapter.swapData(data.data.toMutableList())
    }
    errorView.visibility = View.GONE
    registeredContainer.visibility = View.VISIBLE
  }

  override fun tradeSuccess() {
    // The screen reloads only after the success dialog is dismissed, which fetches the balance and
    // vouchers again.
    showCustomSuccess(getString(R.string.subtitle_trade_poin_success), object : DialogDismissListener {
      override fun onDismiss() {
        presenter.onCreate()
      }
    }, getString(R.string.title_trade_poin_success))
  }

}
