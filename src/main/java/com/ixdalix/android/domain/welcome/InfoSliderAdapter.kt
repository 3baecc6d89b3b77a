/*
 * Pager adapter that inflates one page per InfoSlider and fills the page's title and content text
 * views. instantiateItem returns the page view itself as the key object, so isViewFromObject
 * compares by equality and destroyItem removes that same view. context must be set before the
 * pager asks for its first page, and getCount follows whatever list setSliders last stored.
 */
package com.ixdalix.android.domain.welcome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.welcome.model.InfoSlider

open class InfoSliderAdapter : PagerAdapter() {

    lateinit var context: Context
    private var sliders: List<InfoSlider> = ArrayList()

    override fun isViewFromObject(view: View, objects: Any): Boolean {
        return view == objects
    }

    override fun getCount(): Int {
        return sliders.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, then added to the pager at index 0.
        val v = inflater.inflate(R.layout.view_item_info, null)

        val title = v.findViewById<FontTextView>(R.id.title)
        val content = v.findViewById<FontTextView>(R.id.content)

        val item = sliders[position]

        title.text = item.title
        content.text = item.content

        (container as ViewPager).addView(v, 0)
        return v
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    fun setSliders(sliders: List<InfoSlider>) {
        this.sliders = sliders
    }

}
