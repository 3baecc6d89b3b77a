/*
 * Lists the user's addresses and returns one to the calling screen as the "selectedAddress" extra.
 * Once views are bound, it wires the adapter and builds a presenter over an interactor, and the
 * presenter's onCreate starts the load that ends in loadSuccess or loadError. Row actions from the
 * adapter arrive in OnAction, which stores the touched address in item before editing, deleting,
 * selecting or making it default. Adding and editing open the detail screen with request code 1,
 * and a successful return reloads the list.
 */
package com.ixdalix.android.domain.order.address

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.domain.order.address.adapter.ActionAddress
import com.ixdalix.android.domain.order.address.adapter.AddressClickListener
import com.ixdalix.android.domain.order.address.adapter.AddressListAdapter
import com.ixdalix.android.domain.order.address.details.AddressDetailActivity_
import com.ixdalix.android.service.rest.response.address.AddressResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_address_list)
open class AddressListActivity : BaseActivity(), AddressListContract.View, AddressClickListener {

    @ViewById(R.id.list)
    lateinit var addressList: RecyclerView

    @Bean
    lateinit var adapter: AddressListAdapter

    /**
     * Address to hand back on leaving. Each load sets it to the default address, and any row
     * action sets it to the tapped row.
     */
    private var item: AddressResponse? = null

    private lateinit var presenter: AddressListPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.title_address))

        adapter.setListener(this)

        addressList.layoutManager = LinearLayoutManager(this)
        addressList.adapter = adapter

        presenter = AddressListPresenter(this, AddressListInteractor(this))
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()

        trackScreen("Address Page", "Address")
    }

    @Click(R.id.addAddressHeader, R.id.addAddressFooter)
    fun addAddress() {
        AddressDetailActivity_
                .intent(this)
                .startForResult(1)
    }


    override fun loadSuccess(data: List<AddressResponse>) {
        addressList.visibility = View.VISIBLE
        // Hides the error view in case an earlier load showed it.
        findViewById<ErrorView>(R.id.error_view).visibility = View.GONE

        adapter.swapData(data)
        // Picks the default address. If several are flagged, the last one wins. If none is
        // flagged, item is left empty.
        item = null
        data.forEach {
            if (it.isDefault) {
                item = it
            }
        }
    }

    override fun loadError() {
        addressList.visibility = View.GONE
        findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1) {
            presenter.onCreate()
        }
    }

    override fun OnAction(pos: Int, action: ActionAddress) {
        item = adapter.getItem(pos)

        when (action) {
            ActionAddress.EDIT -> AddressDetailActivity_.intent(this).address(item).startForResult(1)
            ActionAddress.DELETE -> {
                showCustomAction(
                        getString(R.string.label_delete_address),
                        getString(R.string.label_subtitle_delete_address),
                        object : DialogDismissListener {
                            override fun onDismiss() {
                                // Uses item as it stands when the dialog is dismissed, which is
                                // the row tapped for DELETE unless another action has changed it
                                // since.
                                presenter.delete(item?.id!!)
                            }
                        })
            }
            ActionAddress.SELECT -> selectAddress()
            ActionAddress.DEFAULT -> presenter.setDefault(item?.id!!)
            else -> {}
        }
    }

    /**
     * With no item, this finishes without setting a result, so the caller receives a cancelled
     * result.
     */
    private fun selectAddress() {
        if (item != null) {
            val intent = Intent()
            intent.putExtra("selectedAddress", this.item)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun onBackPressed() {
        // Back also goes through selectAddress, so leaving returns the current default address, or
        // the last tapped row if an action came after the load.
        selectAddress()
    }
}
