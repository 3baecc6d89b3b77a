/*
 * Pages through fragments in the order addFragment received them. Page 0 gets the home package
 * title and page 1 the office package title, and any other position falls back to the home title.
 */
package com.ixdalix.android.domain.prepaid.detail.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ixdalix.android.R

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches onResume,
 * and the others stop at started.
 */
class PackagePagerAdapter(fm: FragmentManager, val context: Context) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    override fun getCount(): Int = mFragmentList.size

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.label_home_package)
            1 -> context.getString(R.string.label_office_package)
            else -> context.getString(R.string.label_home_package)
        }
    }
}
