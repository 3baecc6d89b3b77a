/*
 * Holds the voucher screen's tab fragments in the order they are added and gives them to a
 * ViewPager by index.
 */
package com.ixdalix.android.domain.myvoucher.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixdalix.android.R

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen fragments at STARTED, so only the visible
 * tab reaches RESUMED.
 */
class MyVoucherPageAdapter(fm: FragmentManager, val context: Context): FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList.get(position)
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Titles are fixed by index, not by fragment, so fragments must be added as my vouchers,
     * history, then gift; any index above 1 gets the gift label.
     */
    override fun getPageTitle(position: Int): CharSequence = when(position) {
        0 -> context.getString(R.string.label_my_voucher)
        1 -> context.getString(R.string.label_history)
        else -> context.getString(R.string.label_gift_voucher)
    }
}
