/*
 * Shows past vouchers in a RecyclerView, each row with image, name, formatted amount, expiry day,
 * receiver phone and status, and drives paging from the bind step. When the last row is bound, the
 * adapter calls the DataLoadListener so the caller can fetch more rows and append them with
 * addData. swap replaces the whole list instead. setListener must run before any row is bound,
 * because the lateinit listener is read when the last row binds.
 */
package com.ixdalix.android.domain.myvoucher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import com.squareup.picasso.Picasso
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

open class MyVoucherHistoryAdapter : RecyclerView.Adapter<MyVoucherHistoryAdapter.MyVoucherHistoryViewHolder>() {

    private var data: MutableList<MyVoucherResponse> = arrayListOf()
    private lateinit var dataLoadListener : DataLoadListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVoucherHistoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_myvoucher_history_item, parent, false)
        return MyVoucherHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyVoucherHistoryViewHolder, position: Int) {
        val myVoucherResponse = data[position]
        Picasso.get().load(myVoucherResponse.voucher_img).into(holder.voucherImg)
        holder.voucherName.text = myVoucherResponse.voucher_name
        holder.voucherPrice.text = myVoucherResponse.formatted_amount
        // This is the same parse as the voucher list: valid_until must be in this pattern or
        // DateTime.parse throws, and only the day, short month and year are shown.
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        var validUntil: DateTime = DateTime.parse(myVoucherResponse.valid_until, formatter)
        holder.expiredDate.text = validUntil.toString("dd MMM yyyy")

        holder.receiver.text = myVoucherResponse.receiver_phone
        holder.status.text = myVoucherResponse.voucher_status

        // Binding the last item asks the listener for more data
        if(position == data.size - 1) {
            // With 10 rows, for example, binding position 9 fires this call. It fires again
            // whenever that row is rebound, and never for an empty list, since no row is bound.
            dataLoadListener.onLoadData()
        }
    }

    override fun getItemCount(): Int  = data.size

    /**
     * Keeps the caller's own list object, so later addData calls append into that same list.
     */
    fun swap(data: MutableList<MyVoucherResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Appends with no duplicate check and redraws all rows, and the new last row triggers the next
     * load when it is bound.
     */
    fun addData(data: MutableList<MyVoucherResponse>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun setListener(loadListener: DataLoadListener) {
        this.dataLoadListener = loadListener
    }

    class MyVoucherHistoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val voucherImg: ImageView = itemView.findViewById<ImageView>(R.id.promo_img)
        val voucherName  = itemView.findViewById<FontTextView>(R.id.promo_name)
        val voucherPrice  = itemView.findViewById<FontTextView>(R.id.voucher_price)
        val expiredDate  = itemView.findViewById<FontTextView>(R.id.expired_date)
        val receiver  = itemView.findViewById<FontTextView>(R.id.receiver)
        val status  = itemView.findViewById<FontTextView>(R.id.status)
    }
}
