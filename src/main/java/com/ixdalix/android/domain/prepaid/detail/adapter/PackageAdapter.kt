/*
 * Shows prepaid packages as RecyclerView rows, each tinted with the package's own colour, and
 * reports taps on a row's book button by adapter position. Callers must set context and call
 * setListener before rows are created or bound, because both are lateinit and are read in
 * onCreateViewHolder and onBindViewHolder. swapData replaces the list and redraws every row, and
 * getData maps a reported position back to its PaketResponse.
 */
package com.ixdalix.android.domain.prepaid.detail.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import com.ixdalix.android.util.NumberUtil

import jp.shts.android.library.TriangleLabelView

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.EBean

@EBean
open class PackageAdapter : RecyclerView.Adapter<PackageAdapter.PackageViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until swapData is called.
     */
    private var dataList: List<PaketResponse> = ArrayList()
    lateinit var context: Context
    private lateinit var clickListener: ItemClickListener

    /**
     * Looks up each child view once per inflated row. The click handler reads adapterPosition at
     * tap time, so it stays correct after the holder is recycled for another row.
     */
    class PackageViewHolder(itemView: View, listener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.container)
        val bestSeller: TriangleLabelView = itemView.findViewById(R.id.best_seller)
        val background: RelativeLayout = itemView.findViewById(R.id.background)
        val title: FontTextView = itemView.findViewById(R.id.package_name)
        val price: FontTextView = itemView.findViewById(R.id.price)
        val rating: MaterialRatingBar = itemView.findViewById(R.id.rating_val)
        val hours: FontTextView = itemView.findViewById(R.id.total_hours)
        val hoursPrice: FontTextView = itemView.findViewById(R.id.hours_price)
        val button: FancyButton = itemView.findViewById(R.id.btn_book)

        init {
            button.setOnClickListener {
                listener.onItemClick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): PackageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_prepaid_package, parent, false)
        return PackageViewHolder(view, clickListener)
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Keeps the caller's list itself, not a copy. notifyDataSetChanged rebinds all rows because no
     * per-item difference is computed.
     */
    fun swapData(dataList: List<PaketResponse>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until the list size.
     */
    fun getData(pos: Int): PaketResponse = dataList[pos]

    fun setListener(listener: ItemClickListener) {
        this.clickListener = listener
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val data = getData(position)
        // Color.parseColor throws IllegalArgumentException when color is not a form it accepts,
        // such as "#RRGGBB". The parsed value tints the border, the header and the button.
        val pColor = Color.parseColor(data.color)

        val shape = GradientDrawable()
        shape.setColor(Color.TRANSPARENT)
        shape.setStroke(1, pColor)
        // The stroke is 1 raw pixel wide, but the corner radius is 8dp converted to pixels, for
        // example 16px at a density of 2.0.
        val cornerPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.toFloat(), context.resources.displayMetrics)
        shape.cornerRadius = cornerPx

        holder.container.background = shape

        holder.background.setBackgroundColor(pColor)
        holder.button.setBackgroundColor(pColor)
        holder.rating.numStars = data.star

        // Only the value 1 shows the label. Both branches set visibility because a recycled holder
        // may still carry the previous row's state.
        if (data.bestseller == 1) {
            holder.bestSeller.visibility = View.VISIBLE
        } else {
            holder.bestSeller.visibility = View.GONE
        }

        holder.title.text = data.paket_name
        holder.price.text = data.format_paket_price
        holder.hours.text = String.format("Total pembersihan %s jam", NumberUtil.formatHour(data.duration_hour))

        holder.hoursPrice.text = String.format("Hanya %s /Jam", data.formatted_hourly_price)
    }
}
