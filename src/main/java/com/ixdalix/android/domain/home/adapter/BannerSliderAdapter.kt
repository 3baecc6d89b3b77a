/*
 * Supplies a ViewPager with one inflated banner page per image URL. setSliders replaces the list
 * and notifies the pager. instantiateItem then inflates a page, starts a Picasso load into its
 * image, and returns the page view itself as the page key.
 */
package com.ixdalix.android.domain.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.ixdalix.android.R
import com.squareup.picasso.Picasso

/**
 * Pages of banner images for the old home slider. context is set by BannerSliderAdapter_.
 */
open class BannerSliderAdapter : PagerAdapter() {

    /**
     * Must be assigned before the pager asks for its first page; until then instantiateItem throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private var images: List<String> = ArrayList()

    /**
     * An empty list gives zero pages, so instantiateItem is never called.
     */
    override fun getCount() = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.view_slide_banner, container, false)
        // Picasso loads the image asynchronously, so the page is added first and its image appears
        // later.
        Picasso.get().load(images[position]).into(view.findViewById<ImageView>(R.id.image_content))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, objects: Any) {
        // The cast holds because instantiateItem returns the page view itself.
        container.removeView(objects as View)
    }

    override fun isViewFromObject(view: View, objects: Any): Boolean {
        // The page key is the view itself, so a page matches only its own view.
        return view == objects
    }

    fun setSliders(sliders: List<String>) {
        this.images = sliders
        notifyDataSetChanged()
    }
}
