/*
 * Binds a fixed list of PaymentResponse entries to list rows that show the payment method name.
 * Rows whose entry has child set also show a next arrow. Rows are inflated only when none is
 * recycled, and getItem returns the PaymentResponse at a position.
 */
package com.ixdalix.android.domain.order.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.PaymentResponse

class PaymentAdapter(val context: Context, val data : List<PaymentResponse>) : BaseAdapter() {

    private val layoutInflater  = LayoutInflater.from(context)


    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = data[position]
        var view = convertView
        // A recycled row is reused; either way it is bound to this item
        run {
            view = view ?: layoutInflater.inflate(R.layout.view_payment_item, parent, false)
            with(view!!) {
                val name = findViewById<FontTextView>(R.id.name)
                val next = findViewById<ImageView>(R.id.next)

                // Both branches set visibility, so an arrow left on a recycled row from an entry
                // with child set is cleared for an entry without it.
                if (item.child){
                    next.visibility = View.VISIBLE
                }else{
                    next.visibility = View.GONE
                }
                name.text = item.payment_method_name
            }
        }
        return view as View
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Positions double as ids, so an id stays tied to a row place and not to a payment method.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
