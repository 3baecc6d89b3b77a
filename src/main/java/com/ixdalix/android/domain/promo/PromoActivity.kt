/*
 * Follows the same promo list flow as NewPromoActivity, but it shows the primary close button,
 * does no screen tracking, and opens PromoDetailsActivity when a voucher is tapped. PromoPresenter
 * fetches vouchers through PromoInteractor and returns them through loaData.
 */
package com.ixdalix.android.domain.promo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.promo.adapter.PromoListAdapter
import com.ixdalix.android.domain.promo.promodetails.PromoDetailsActivity_
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.module_layout_promo)
open class PromoActivity : BaseActivity(), PromoContract.View, ItemClickListener {

  @ViewById(R.id.promo_list)
  lateinit var promoList: RecyclerView

  @Bean
  lateinit var promoListAdapter: PromoListAdapter

  private lateinit var presenter: PromoPresenter

  /**
   * The listener and layout manager are set before presenter.onCreate starts loading, so the
   * adapter is ready when loaData swaps in the result.
   */
  override fun afterView() {
    hasToolbar()
    hasPrimaryCloseButton()
    setPageTitle(getString(R.string.title_promo))

    promoListAdapter.setListener(this)
    promoList.layoutManager = LinearLayoutManager(this)
    promoList.adapter = promoListAdapter

    presenter = PromoPresenter(this, PromoInteractor(this))
    presenter.onCreate()
  }

  override fun loaData(data: List<PromoVoucherResponse>) {
    promoListAdapter.swap(data)
  }

  override fun onItemClick(pos: Int) {
    // d is the voucher at the tapped position. Its voucher_id is the only value passed to the
    // detail screen.
    val d = promoListAdapter.getItem(pos)
    PromoDetailsActivity_.intent(this).promoId(d.voucher_id).start()
  }
}
