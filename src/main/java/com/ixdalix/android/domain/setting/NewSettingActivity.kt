/*
 * Settings screen that sets up a toolbar with a back button and the settings title. Tapping the
 * edit profile view opens the profile editor, and tapping the address view opens the saved address
 * list.
 */
package com.ixdalix.android.domain.setting

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.setting.profile.EditProfileActivity_
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_new_setting)
open class NewSettingActivity : BaseActivity() {

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.title_setting))
    }

    @Click(R.id.edit_profile)
    fun editProfile() {
        EditProfileActivity_.intent(this).start()
    }

    @Click(R.id.address)
    fun addressList() {
        AddressListActivity_.intent(this).start()
    }
}
