/*
 * Binds ReferralHistoryResponse items to rows inflated from view_referral_history_item, each row
 * showing a date, a sentence with the customer name and referral code in bold, and a description.
 * swapData replaces the whole list and triggers a full redraw, and onBindViewHolder and
 * getItemCount both read that same list.
 */
package com.ixdalix.android.domain.referral.history

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.account.ReferralHistoryResponse
import org.androidannotations.annotations.EBean

@EBean
open class ReferralHistoryAdapter: RecyclerView.Adapter<ReferralHistoryAdapter.ReferralHistoryViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until swapData is called.
     */
    private var data = ArrayList<ReferralHistoryResponse>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferralHistoryViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.view_referral_history_item, parent, false)
        return ReferralHistoryViewHolder(inflater)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ReferralHistoryViewHolder, position: Int) {
        val item = data[position]
        holder.date.text = item.action_date
        // Word.findFirst styles only the first match of each value, so if the code text also
        // appears inside the customer name, that earlier occurrence is the one made bold.
        SpanEZ.from(holder.info).withContent(String.format("%s telah menggunakan kodemu %s", item.customer_name, item.referral_code))
                .style(Word.findFirst(item.customer_name), Typeface.BOLD)
                .style(Word.findFirst(item.referral_code), Typeface.BOLD)
                .apply()
        holder.desc.text = item.description
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun swapData(list: ArrayList<ReferralHistoryResponse>) {
        // Keeps the caller's list itself rather than a copy, and notifyDataSetChanged rebinds
        // every visible row because no diff is computed.
        data = list
        notifyDataSetChanged()
    }

    class ReferralHistoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per inflated row, so rebinding a recycled holder does no
         * further findViewById calls.
         */
        val date: FontTextView = itemView.findViewById(R.id.date)
        val info: FontTextView = itemView.findViewById(R.id.info)
        val desc: FontTextView = itemView.findViewById(R.id.description)
    }
}
