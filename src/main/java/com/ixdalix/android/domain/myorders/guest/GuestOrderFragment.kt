/*
 * Fragment with an empty afterView; moveToHome asks the hosting MainParentActivity to go to its
 * first page.
 */
package com.ixdalix.android.domain.myorders.guest

import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.domain.main.MainParentActivity

open class GuestOrderFragment: BaseFragment() {
    override fun afterView() {

    }

    fun moveToHome() {
        (activity as MainParentActivity).goToFirstPage()
    }

}
