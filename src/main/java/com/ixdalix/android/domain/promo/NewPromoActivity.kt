/*
 * Promo list screen. It binds an adapter to the RecyclerView, lets PromoPresenter fetch vouchers
 * through PromoInteractor, and opens NewPromoDetailActivity for a tapped voucher. The presenter
 * calls loaData with the fetched list, which replaces the adapter contents.
 */
package com.ixdalix.android.domain.promo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.promo.adapter.NewPromoListAdapter
import com.ixdalix.android.domain.promo.promodetails.NewPromoDetailActivity_
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.module_layout_promo)
open class NewPromoActivity : BaseActivity(), PromoContract.View, ItemClickListener {

  @ViewById(R.id.promo_list)
  lateinit var promoList: RecyclerView

  @Bean
  lateinit var adapter: NewPromoListAdapter

  private lateinit var presenter: PromoPresenter

  /**
   * The list is wired up before the presenter is created, because presenter.onCreate starts the
   * request whose result ends up in loaData and the adapter.
   */
  override fun afterView() {
    hasToolbar()
    hasCloseButton()
    setPageTitle(getString(R.string.title_promo))

    promoList.layoutManager = LinearLayoutManager(this)
    adapter.setListener(this)
    promoList.adapter = adapter

    presenter = PromoPresenter(this, PromoInteractor(this))
    presenter.onCreate()
  }

  override fun onResume() {
    super.onResume()
    // Reports the screen for tracking on every resume, not only on first creation.
    trackScreen("Promo", "Home")
  }

  override fun loaData(data: List<PromoVoucherResponse>) {
    adapter.swap(data)
  }

  override fun onItemClick(pos: Int) {
    val item = adapter.getItem(pos)
    // Only the voucher_id is passed to the detail screen.
    NewPromoDetailActivity_.intent(this).promoId(item.voucher_id).start()
  }
}
