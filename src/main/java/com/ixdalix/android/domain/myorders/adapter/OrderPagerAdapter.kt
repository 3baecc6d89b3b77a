/*
 * Holds the fragments of an order pager in the order they are added, with position 0 titled
 * schedule and position 1 titled history; only the visible fragment is resumed.
 */
package com.ixdalix.android.domain.myorders.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixdalix.android.R

class OrderPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Titles follow position, not the fragment, so fragments must be added schedule first; any
     * position past 1 also gets the schedule title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.schedule)
            1 -> context.getString(R.string.label_history)
            else -> {
                context.getString(R.string.schedule)
            }
        }
    }
}
