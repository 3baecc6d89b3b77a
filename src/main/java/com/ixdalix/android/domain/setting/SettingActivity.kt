/*
 * Settings screen that links to the profile, password, address, terms and contact screens, sends
 * users to the store listing, and drives logout. A logout tap goes to the presenter, which calls
 * the server. Only on success does the presenter call logoutSuccess. That method connects to
 * SendBird and unregisters this device's push token, then signs the user out locally and restarts
 * at MainActivity with a cleared task.
 */
package com.ixdalix.android.domain.setting

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.account.contact.ContactMeActivity_
import com.ixdalix.android.domain.initial.MainActivity_
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.setting.password.ChangePasswordActivity_
import com.ixdalix.android.domain.setting.profile.EditProfileActivity_
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.SendBird
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@SuppressLint("Registered")
@EActivity(R.layout.activity_setting)
open class SettingActivity : BaseActivity(), SettingContract.View {

    private lateinit var presenter: SettingPresenter

    /**
     * Counts failed SendBird connects during logout. Because it is a field, it keeps its value
     * across the recursive logoutSuccess calls, so failures at 0, 1 and 2 lead to the local
     * sign-out branch.
     */
    private var sendBirdConnectCounter: Int = 0

    @ViewById
    lateinit var version: FontTextView


    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_setting))
        // The presenter is built here, so click handlers such as logout must not run before
        // afterView, or the lateinit field throws.
        presenter = SettingPresenter(this, SettingInteractor(this))
    }

    @Click(R.id.to_edit)
    fun goToEdit() {
        EditProfileActivity_.intent(this).start()
    }

    @Click(R.id.to_change_pass)
    fun goToChangePass() {
        ChangePasswordActivity_.intent(this).start()
    }

    @Click(R.id.logout)
    fun logout() {
        presenter.logout()
    }

    @Click(R.id.rate)
    fun openRate() {
        // Builds a market: link from this app's package name. If no installed app can handle it,
        // the exception is swallowed and the tap does nothing.
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (ignored: ActivityNotFoundException) {
        }
    }


    override fun logoutSuccess() {
        // Retry the SendBird connection up to 3 times to unregister the push token, then sign out regardless
        if (sendBirdConnectCounter < 3) {
            SendBird.connect(UserUtil.getInstance(this).messageId) { user, e ->
                if (e == null) {
                    // The unregister callback signs out without checking its result, so the user
                    // is logged out even if unregistering fails.
                    SendBird.unregisterPushTokenForCurrentUser(UserUtil.getInstance(this).currentFcm) {
                        UserUtil.getInstance(this).signOut()
                        // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot
                        // return to settings after sign-out.
                        MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).start()
                    }
                } else {
                    sendBirdConnectCounter++
                    logoutSuccess()
                }
            }
        } else {
            // Reached after three failed connects: the local session is cleared without
            // unregistering the push token.
            UserUtil.getInstance(this).signOut()
            MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).start()
        }
    }

    @Click(R.id.address)
    fun goToAddress() {
        AddressListActivity_.intent(this).start()
    }

    @Click(R.id.tnc)
    fun goToTnc() {
        TermConditionActivity_.intent(this).start()
    }

    @Click(R.id.to_chat_admin)
    fun goToContact() {
        ContactMeActivity_.intent(this).start()
    }


}
