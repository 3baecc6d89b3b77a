/*
 * Supplies pager pages that each show one image loaded from a URL string. setSliders swaps in a
 * new list and notifies the pager. instantiateItem inflates a page, starts the image load, adds
 * the page to the container and returns the page view itself as the key. isViewFromObject compares
 * that key by equality, and destroyItem removes it.
 */
package com.ixdalix.android.domain.klikhome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixdalix.android.R
import com.squareup.picasso.Picasso
import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext

@EBean
open class KlikHomeImageSliderAdapter : PagerAdapter() {

    @RootContext
    lateinit var context: Context
    /**
     * Stays empty until setSliders is called, so the pager shows no pages before then.
     */
    private var images: List<String> = ArrayList()

    override fun getCount() = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_image_klikhome, null)
        val imageView = view.findViewById<ImageView>(R.id.image_content)
        Picasso.get()
                .load(images[position])
                .into(imageView)
        (container as ViewPager).addView(view,0)
        return view
    }

    // Pages the pager drops (more than one page away) are removed again.
    override fun destroyItem(container: ViewGroup, position: Int, objects: Any) {
        container.removeView(objects as View)
    }

    override fun isViewFromObject(view: View, objects: Any): Boolean {
        return view == objects
    }

    fun setSliders(sliders: List<String>) {
        this.images = sliders
        notifyDataSetChanged()
    }

}
