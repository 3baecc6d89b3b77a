/*
 * Shows a service address box that switches between a prompt to pick an address and a summary of
 * the chosen one. The layout is inflated and its child views are looked up once in init. After
 * that, setAddress chooses which container is visible and fills the summary fields. The select and
 * change links both send taps to one listener given through setListener. That call must come
 * before either link is tapped, because the listener field is lateinit and is read on each click.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.address.AddressResponse

class ServiceAddressBoxView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var buttonClickListener : ButtonClickListener
    private lateinit var selectAddressContainer : RelativeLayout
    private lateinit var selectedAddressContainer : LinearLayout
    private lateinit var selectAddress : FontTextView
    private lateinit var changeAddress : FontTextView
    private lateinit var mainAddress : FontTextView
    private lateinit var addressName : FontTextView
    private lateinit var address : FontTextView
    private lateinit var addressDetail : FontTextView

    init {
        View.inflate(context, R.layout.view_box_service_address, this)

        selectAddressContainer = findViewById(R.id.select_address_container)
        selectedAddressContainer = findViewById(R.id.selected_address_container)
        selectAddress = findViewById(R.id.select_address)
        changeAddress = findViewById(R.id.change_address)
        mainAddress = findViewById(R.id.main_addres)
        addressName = findViewById(R.id.address_name)
        address = findViewById(R.id.address)
        addressDetail = findViewById(R.id.address_detail)

        // Both links call the same callback, so the host cannot tell a first pick from a change by
        // the click alone.
        selectAddress.setOnClickListener {
            buttonClickListener.onButtonClick()
        }
        changeAddress.setOnClickListener {
            buttonClickListener.onButtonClick()
        }
    }

    /**
     * A null response puts the box back in its prompt state. Otherwise the prompt is hidden and
     * the summary is shown, with the default badge visible only when isDefault is true.
     */
    fun setAddress(addressResponse: AddressResponse?){
        if (addressResponse == null){
            selectAddressContainer.visibility = View.VISIBLE
            selectedAddressContainer.visibility = View.GONE
        }else{
            selectAddressContainer.visibility = View.GONE
            selectedAddressContainer.visibility = View.VISIBLE
            if (addressResponse.isDefault){
                mainAddress.visibility = View.VISIBLE
            }else{
               mainAddress.visibility = View.GONE
            }
            // The three text fields are set only on the non-null path, so after a null call the
            // hidden summary still holds the last address.
            addressName.text = addressResponse.name
            address.text = addressResponse.name_google
            addressDetail.text = addressResponse.detail
        }
    }

    fun setListener(buttonClickListener: ButtonClickListener){
        this.buttonClickListener = buttonClickListener
    }
}
