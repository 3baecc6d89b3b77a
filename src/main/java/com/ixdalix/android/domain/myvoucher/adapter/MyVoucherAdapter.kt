/*
 * Lists a user's vouchers in a RecyclerView, with one row per MyVoucherResponse showing its image,
 * name, formatted amount and expiry day, and a gift button shown only for giftable vouchers. The
 * hosting code must call setListener before the first row is created, because each view holder
 * captures the listener when it is built. Rows are then supplied through swap. Taps on the use
 * button, the gift button or the row itself go to that listener as an action string plus the row's
 * adapter position, which the caller can resolve with getItem.
 */
package com.ixdalix.android.domain.myvoucher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemActionClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import com.squareup.picasso.Picasso
import mehdi.sakout.fancybuttons.FancyButton
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

open class MyVoucherAdapter: RecyclerView.Adapter<MyVoucherAdapter.MyVoucherViewHolder>() {

    private var data: List<MyVoucherResponse> = arrayListOf()
    /**
     * Stays unset until setListener runs, and onCreateViewHolder reads it, so creating a row
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var clickListener : ItemActionClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVoucherViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_myvoucher_item, parent, false)
        return MyVoucherViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: MyVoucherViewHolder, position: Int) {
        val myVoucherResponse = data[position]
        Picasso.get().load(myVoucherResponse.voucher_img).into(holder.voucherImg)
        holder.voucherName.text = myVoucherResponse.voucher_name
        holder.voucherPrice.text = myVoucherResponse.formatted_amount
        // valid_until must match this pattern exactly, or DateTime.parse throws and the whole bind
        // fails. The parsed value is printed again as day, short month name and year, so the time
        // part is dropped.
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        var validUntil: DateTime = DateTime.parse(myVoucherResponse.valid_until, formatter)
        holder.expiredDate.text = validUntil.toString("dd MMM yyyy")

        if(myVoucherResponse.gift_voucher) {
            holder.btnGift.visibility = View.VISIBLE
        } else {
            holder.btnGift.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int  = data.size

    fun setListener(clickListener: ItemActionClickListener) {
        this.clickListener = clickListener
    }

    fun getItem(position: Int): MyVoucherResponse = data.get(position)

    /**
     * Stores the given list reference rather than copying it, then redraws every row, so no
     * per-item change animation runs.
     */
    fun swap(data : List<MyVoucherResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    class MyVoucherViewHolder(itemView: View, clickListener: ItemActionClickListener): RecyclerView.ViewHolder(itemView) {

        val voucherImg: ImageView = itemView.findViewById<ImageView>(R.id.promo_img)
        val voucherName  = itemView.findViewById<FontTextView>(R.id.promo_name)
        val voucherPrice  = itemView.findViewById<FontTextView>(R.id.voucher_price)
        val expiredDate  = itemView.findViewById<FontTextView>(R.id.expired_date)
        val btnUse = itemView.findViewById<FancyButton>(R.id.btn_use)
        val btnGift = itemView.findViewById<FancyButton>(R.id.btn_gift)

        init {
            btnUse.setOnClickListener { clickListener.onActionClick("USE",adapterPosition)  }
            btnGift.setOnClickListener { clickListener.onActionClick("GIFT",adapterPosition)  }
            itemView.setOnClickListener { clickListener.onActionClick("VIEW",adapterPosition)  }
        }
    }
}
