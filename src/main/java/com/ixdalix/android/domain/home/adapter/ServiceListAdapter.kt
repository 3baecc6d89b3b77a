/*
 * Shows service types as image tiles with an optional name overlay, and reports a tile tap by its
 * position to an ItemClickListener. The host calls setListener, then swapData to replace the whole
 * list and redraw it, and getItem to turn a reported position back into a ServiceTypeResponse.
 * Holders get the listener when they are created and attach it to the tile container.
 */
package com.ixdalix.android.domain.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.RoundedImageView
import com.ixdalix.android.common.view.SquareRelativeView
import com.ixdalix.android.service.rest.response.service.ServiceTypeResponse
import com.squareup.picasso.Picasso

open class ServiceListAdapter: RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder>() {

    /**
     * setListener must run before the first holder is created, or onCreateViewHolder throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener
    private var serviceList: List<ServiceTypeResponse> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ServiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_service, parent, false)
        return ServiceViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

    override fun onBindViewHolder(view: ServiceViewHolder, pos: Int) {
        val item = serviceList[pos]
        // An empty service_name hides the whole overlay, so the tile shows only the image and no
        // blank caption bar.
        if(item.service_name.isEmpty()){
            view.overlayCont.visibility = View.GONE
        } else {
            view.title.text = item.service_name
            view.overlayCont.visibility = View.VISIBLE
        }
        // fit() resizes the image to the ImageView's measured size, so Picasso waits until that
        // view has been laid out.
        Picasso.get().load(item.service_image).fit().into(view.icon)
    }

    fun setListener(itemClickListener: ItemClickListener){
        this.itemClickListener = itemClickListener
    }

    fun swapData(data: List<ServiceTypeResponse>){
        // Keeps the caller's list without copying it, so later changes to that list show up in
        // this adapter.
        this.serviceList = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): ServiceTypeResponse{
        return serviceList[pos]
    }

    class ServiceViewHolder(itemView: View, clickListener: ItemClickListener): RecyclerView.ViewHolder(itemView) {
        var icon: RoundedImageView = itemView.findViewById(R.id.service_image)
        var title: FontTextView = itemView.findViewById(R.id.service_name)
        var container: SquareRelativeView = itemView.findViewById(R.id.container)
        var overlayCont: RelativeLayout = itemView.findViewById(R.id.overlay_container)

        init {
            container.setOnClickListener {
                // Passes the position at click time, which is RecyclerView.NO_POSITION (-1) if the
                // row has no position.
                clickListener.onItemClick(adapterPosition)
            }
        }
    }
}
