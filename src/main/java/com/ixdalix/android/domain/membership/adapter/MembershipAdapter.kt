/*
 * Shows a list of Membership records as cards in a RecyclerView. swap replaces the whole list and
 * redraws. onCreateViewHolder inflates a card, and its holder looks up the child views once.
 * onBindViewHolder then fills those views for each position: active tiers show a progress bar,
 * other tiers show a locked panel, and the background image is chosen from tier_id.
 */
package com.ixdalix.android.domain.membership.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.account.Membership
import com.squareup.picasso.Picasso

open class MembershipAdapter : RecyclerView.Adapter<MembershipAdapter.MembershipViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until swap is called, and it is only ever replaced
     * as a whole.
     */
    private var data = listOf<Membership>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_membership_item, parent, false)
        return MembershipViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MembershipViewHolder, position: Int) {
        val item = data[position]
        holder.tierName.text = item.tier_name
        holder.customerName.text = item.name
        Picasso.get().load(item.avatar).into(holder.imgProfile)
        holder.description.text = item.tier_info

        // Both branches set the visibility of all three panels because holders are reused; a view
        // left unset would keep the state of whatever item the holder showed before.
        if (item.active_tier) {
            holder.lockedTier.visibility = View.GONE
            holder.progressTier.visibility = View.VISIBLE
            holder.topContainer.visibility = View.VISIBLE

            // The min and max labels appear only when a maximum exists; with tier_max_transaction
            // null both labels are hidden, but the bar is still filled.
            if (item.tier_max_transaction != null) {

                holder.progressMin.visibility = View.VISIBLE
                holder.progressMax.visibility = View.VISIBLE

                holder.progressMin.text = item.tier_min_transaction.toString()
                holder.progressMax.text = item.tier_max_transaction.toString()
            } else {
                holder.progressMin.visibility = View.GONE
                holder.progressMax.visibility = View.GONE
            }

            // Only active tiers set the bar; a locked card hides it and leaves the earlier value
            // in place.
            holder.progressBar.progress = item.tier_progress_percent
        } else {
            holder.lockedTier.visibility = View.VISIBLE
            holder.progressTier.visibility = View.GONE
            holder.topContainer.visibility = View.GONE
        }

        // tier_id 1 gives silver and 2 gives gold; any other value, such as 0 or 3, falls through
        // to diamond.
        when (item.tier_id) {
            1 -> {
                holder.bgTier.setImageResource(R.drawable.bg_member_silver)
            }
            2 -> {
                holder.bgTier.setImageResource(R.drawable.bg_member_gold)
            }
            else -> {
                holder.bgTier.setImageResource(R.drawable.bg_member_diamond)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * The passed list is stored as given, and notifyDataSetChanged rebinds every visible row.
     */
    fun swap(data: List<Membership>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Indexes the list directly, so a position outside 0 until getItemCount throws.
     */
    fun getItem(pos: Int): Membership {
        return data[pos]
    }

    class MembershipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bgTier: ImageView = itemView.findViewById(R.id.bg_tier)
        val tierName: FontTextView = itemView.findViewById(R.id.tier_name)
        val lockedTier: LinearLayout = itemView.findViewById(R.id.locked_tier)
        val progressTier: LinearLayout = itemView.findViewById(R.id.progress_container)
        val progressMin: FontTextView = itemView.findViewById(R.id.progress_min)
        val progressMax: FontTextView = itemView.findViewById(R.id.progress_max)
        val progressBar: ProgressBar = itemView.findViewById(R.id.tier_progress)
        val topContainer: RelativeLayout = itemView.findViewById(R.id.content_container)
        val imgProfile: ImageView = itemView.findViewById(R.id.img_profile)
        val customerName: FontTextView = itemView.findViewById(R.id.customer_name)
        val description: FontTextView = itemView.findViewById(R.id.tier_description)
    }
}
