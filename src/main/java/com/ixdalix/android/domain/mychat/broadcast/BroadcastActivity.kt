/*
 * Shows a reverse-ordered list of broadcast messages under the sender's name and opens a matching
 * screen when a message is tapped. afterView sets up the toolbar and the list, then builds the
 * presenter with its interactor and calls onCreate, which loads the first page. The presenter
 * answers through loadData for the first page and addData for later pages. onLoadData is the
 * DataLoadListener hook handed to the adapter and asks the presenter for the next page.
 */
package com.ixdalix.android.domain.mychat.broadcast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikwallet.KlikWalletActivity_
import com.ixdalix.android.domain.mychat.adapter.BroadcastListAdapter
import com.ixdalix.android.domain.mychat.broadcast.model.BroadcastData
import com.ixdalix.android.domain.order.airconditioner.AirConditionerActivity_
import com.ixdalix.android.domain.order.generalcleaning.GeneralCleaningActivity_
import com.ixdalix.android.domain.order.hydrocleaning.HydroCleaningActivity_
import com.ixdalix.android.domain.order.ironing.IroningActivity_
import com.ixdalix.android.domain.order.packageorder.PackageItemsActivity_
import com.ixdalix.android.domain.order.wetvacuum.WetVacuumActivity_
import com.ixdalix.android.domain.prepaid.PrepaidActivity_
import com.ixdalix.android.domain.promo.PromoActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_broadcast)
open class BroadcastActivity : BaseActivity(), ItemClickListener, BroadcastContract.View,
    DataLoadListener {
    /**
     * Created only in afterView, so onLoadData or presenter callbacks arriving before then would
     * hit an uninitialised property.
     */
    private lateinit var presenter: BroadcastPresenter

    @ViewById(R.id.toolbar)
    lateinit var toolbar: androidx.appcompat.widget.Toolbar

    @ViewById(R.id.name)
    lateinit var userName: FontTextView

    @Extra
    var senderName: String? = null

    @Bean
    lateinit var adapter: BroadcastListAdapter

    @ViewById(R.id.data_list)
    lateinit var dataList: androidx.recyclerview.widget.RecyclerView

    override fun afterView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        // senderName is an optional extra, so the name text is empty when the extra is absent.
        userName.text = senderName
        // The activity acts as both the item-click listener and the data-load listener of the
        // adapter.
        adapter.setListener(this, this)
        val layoutManager = LinearLayoutManager(this)
        // With reverseLayout the first list entry sits at the bottom, which is why the presenter
        // places each date title after its items.
        layoutManager.reverseLayout = true
        dataList.layoutManager = layoutManager
        dataList.adapter = adapter
        // The adapter must already be attached here, because onCreate starts the request whose
        // rows end up in the adapter.
        presenter = BroadcastPresenter(this, BroadcastInteractor(this))
        presenter.onCreate()
    }
    override fun addData(data: List<BroadcastData>) {
        adapter.addData(data)
    }

    override fun loadData(data: List<BroadcastData>) {
        adapter.swapData(data)
    }

    override fun onLoadData() {
        presenter.loadData()
    }

    override fun onItemClick(pos: Int) {
        val broadcastData = adapter.getItem(pos)
        // A missing type becomes an empty string and falls to the no-op branch. Date-title rows
        // have null data, so tapping them also does nothing.
        when (broadcastData.data?.type ?: "") {
            "order"   -> {
                // Copies the broadcast's service fields into a Type so the order screen opens for
                // that service.
                val type = Type()
                type.code = broadcastData.data?.service?.type_code
                type.id = broadcastData.data?.service?.id
                type.name = broadcastData.data?.service?.service_name
                type.min = broadcastData.data?.service?.minimum_order_price
                type.minStr = broadcastData.data?.service?.minimum_order_str
                // Only the listed codes open a screen. DC opens the package list without passing
                // the type, and any other code or a null code does nothing.
                when (type.code) {
                    "GC" -> GeneralCleaningActivity_.intent(this).serviceType(type).start()
                    "AC" -> AirConditionerActivity_.intent(this).serviceType(type).start()
                    "HC" -> HydroCleaningActivity_.intent(this).serviceType(type).start()
                    "HW" -> WetVacuumActivity_.intent(this).serviceType(type).start()
                    "IR" -> IroningActivity_.intent(this).serviceType(type).start()
                    "DC" -> PackageItemsActivity_.intent(this).start()
                }
            }

            "paket"   -> {
                PackageItemsActivity_.intent(this).start()
            }

            "prepaid" -> {
                PrepaidActivity_.intent(this).start()
            }

            "promo" -> {
                PromoActivity_.intent(this).start()
            }

            "wallet" -> {
                KlikWalletActivity_.intent(this).start()
            }

            else      -> {

            }
        }
    }
}
