/*
 * Shows broadcasts in one RecyclerView whose rows are either date headers or messages, told apart
 * by a non-null title. Each message row shows its content, an image loaded with Picasso, and its
 * time. setListener must be called before holders are created or bound, because both listeners are
 * lateinit. swapData replaces the list, and addData appends the next page. Binding the
 * second-to-last row asks the load listener for more data.
 */
package com.ixdalix.android.domain.mychat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.squareup.picasso.Picasso
import com.ixdalix.android.domain.mychat.broadcast.model.BroadcastData

import java.util.Locale

import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EBean
open class BroadcastListAdapter : RecyclerView.Adapter<BroadcastListAdapter.BroadcastViewHolder>(){

    @RootContext
    lateinit var mContext: Context
    /**
     * Replaced by swapData and extended by addData; each change redraws the whole list through
     * notifyDataSetChanged.
     */
    private var dataList: MutableList<BroadcastData> = mutableListOf()

    private lateinit var clickListener: ItemClickListener
    private lateinit var loadListener: DataLoadListener

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BroadcastViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_broadcast_item, parent, false)

        return BroadcastViewHolder(view, clickListener)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BroadcastViewHolder, pos: Int) {
        val item = getItem(pos)

        // is date or message
        if (item.title != null) {
            // Both visibilities are set on every bind because a recycled holder may have last
            // shown the other row kind.
            holder.date.text = item.title
            holder.container.visibility = View.GONE
            holder.date.visibility = View.VISIBLE
        } else {
            holder.content.text = item.data?.content

            holder.container.visibility = View.VISIBLE
            holder.date.visibility = View.GONE

            Picasso.get().load(item.data?.image).into(holder.image)

            // dateTime must match "yyyy-MM-dd HH:mm:ss"; it is parsed and shown as hours and
            // minutes, so a value ending 14:05:30 shows as 14:05.
            val f = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(Locale("in","ID"))
            val d = DateTime.parse(item.data?.dateTime, f)
            val time = d.toString("HH:mm")

            holder.time.text = time
        }

        // With 20 rows this fires on binding position 18, and again whenever that row is rebound;
        // a list of one row never reaches it.
        if (pos == dataList.size - 2) {
            loadListener.onLoadData()
        }
    }

    class BroadcastViewHolder(
        itemView: View,
        listener: ItemClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        val date: FontTextView = itemView.findViewById(R.id.broadcast_date)
        val container: LinearLayout = itemView.findViewById(R.id.broadcast_cont)
        val imageCont: RelativeLayout = itemView.findViewById(R.id.broadcast_image_cont)
        val image: ImageView = itemView.findViewById(R.id.broadcast_image)
        val content: FontTextView = itemView.findViewById(R.id.content)
        val time: FontTextView = itemView.findViewById(R.id.time)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it is the row's current index, which
                // the fragment passes to getItem.
                listener.onItemClick(adapterPosition)
            }
        }
    }

    /**
     * Must run before the RecyclerView creates holders or binds rows, since onCreateViewHolder and
     * onBindViewHolder use these lateinit fields.
     */
    fun setListener(listener: ItemClickListener, loadListener: DataLoadListener) {
        clickListener = listener
        this.loadListener = loadListener
    }

    fun getItem(pos: Int): BroadcastData {
        return dataList[pos]
    }

    fun addData(data: List<BroadcastData>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun swapData(data: List<BroadcastData>) {
        // Copies into a fresh mutable list, so later addData calls do not modify the caller's
        // list.
        dataList = data.toMutableList()
        notifyDataSetChanged()
    }

}
