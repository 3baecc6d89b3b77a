/*
 * Renders a list of PaketResponse packages in a RecyclerView, followed by one footer info view.
 * swapData replaces the whole list and refreshes it. getItemViewType reports the footer type for
 * the position just past the data, and onCreateViewHolder inflates the matching layout.
 * Order-button taps are forwarded as adapter positions to the ItemClickListener, which callers
 * resolve through getData. setListener must be called before the first package row is created,
 * because the listener is lateinit.
 */
package com.ixdalix.android.domain.prepaid.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import mehdi.sakout.fancybuttons.FancyButton

open class NewPackageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FOOTER_VIEW) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.view_package_info, parent, false)
            FooterViewHolder(v)
        }
        else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.view_new_package_item, parent, false)
            NewPackageViewHolder(v, clickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders fall through, with nothing to bind.
        if (holder is NewPackageViewHolder) {
            val model = dataList[position]
            holder.prepaidName.text = model.paket_name
            // VISIBLE has to be restored explicitly, because a recycled holder may still carry
            // GONE from an earlier row with no description.
            if (model.prepaid_description == null) {
                holder.prepaidDesc.visibility = View.GONE
            } else {
                holder.prepaidDesc.visibility = View.VISIBLE
                holder.prepaidDesc.text = model.prepaid_description
            }
            holder.prepaidInfo.text = model.prepaid_information
            // One star value sets both the stars drawn and the filled rating, so a package with 3
            // shows three fully filled stars.
            holder.prepaidRating.numStars = model.star
            holder.prepaidRating.rating = model.star.toFloat()
            holder.prepaidPrice.text = model.formatted_paket_price
        }
    }

    // One extra slot for the footer view
    override fun getItemCount(): Int {
        return dataList.size + 1
    }

    private var dataList: List<PaketResponse> = ArrayList()

    fun swapData(dataList: List<PaketResponse>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    /**
     * Clicks come only from package rows, whose positions equal list indices because the footer
     * sits after all the data.
     */
    fun getData(pos: Int): PaketResponse {
        return dataList[pos]
    }

    /**
     * Must differ from 0, the default type returned by super.getItemViewType for package rows.
     */
    private val FOOTER_VIEW = 1

    private lateinit var clickListener: ItemClickListener

    fun setListener(listener: ItemClickListener) {
        this.clickListener = listener
    }

    class NewPackageViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val prepaidName: FontTextView = itemView.findViewById(R.id.prepaid_name)
        val prepaidDesc: FontTextView = itemView.findViewById(R.id.prepaid_description)
        val prepaidInfo: FontTextView = itemView.findViewById(R.id.prepaid_information)
        val prepaidPrice: FontTextView = itemView.findViewById(R.id.prepaid_price)
        val prepaidRating: MaterialRatingBar = itemView.findViewById(R.id.prepaid_rating)

        private val orderPackage: FancyButton = itemView.findViewById(R.id.order_prepaid)

        init {
            orderPackage.setOnClickListener {
                // The position is read at click time, so it follows the row's current place, and
                // it can be NO_POSITION (-1) while a layout update is pending.
                clickListener.onItemClick(bindingAdapterPosition)
            }
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * With 3 packages, positions 0 to 2 are rows and position 3 (equal to the size) is the
         * footer; with an empty list, the footer is the only item, at position 0.
         */
        return if(position == dataList.size) {
            FOOTER_VIEW
        } else super.getItemViewType(position)
    }
}
