/*
 * Holds fragments in the order they are added and serves them to a ViewPager by index.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, and page titles come from
 * position alone.
 */
package com.ixdalix.android.domain.notification.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixdalix.android.R

class NotificationPageAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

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
     * Titles ignore which fragment sits at the index, so the transaction fragment must be added
     * first. Position 1 and every higher index share the update label.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> context.getString(R.string.label_transaction)
            1 -> context.getString(R.string.label_update)
            else -> context.getString(R.string.label_update)
        }
    }
}
