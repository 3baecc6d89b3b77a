/*
 * Runs the startup screen. It first asks Google Play whether a newer app version exists, then
 * either shows an update prompt or calls loadData, which hands control to the presenter. A deep
 * link with host "services" supplies a service_type that navigateMainScreen later passes to the
 * main screen. When the account arrives, loadAccount tries up to three times to connect to
 * SendBird, then fetches the FCM token for the presenter and, if connected, for SendBird push.
 * Error dialogs and navigation both finish the activity.
 */
package com.ixdalix.android.domain.initial

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Button

import com.github.javiersantos.appupdater.AppUpdaterUtils
import com.github.javiersantos.appupdater.enums.AppUpdaterError
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.github.javiersantos.appupdater.objects.Update
import com.google.firebase.messaging.FirebaseMessaging
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.welcome.NewWelcomeActivity_
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.util.UserUtil
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdException

import org.androidannotations.annotations.EActivity

import java.net.URL

@EActivity
open class MainActivity : BaseActivity(), InitialContract.View, DialogDismissListener {

    /**
     * Counts failed SendBird connection attempts, and loadAccount stops retrying once it reaches
     * 3.
     */
    private var sendBirdConnectCounter = 0
    /**
     * Stays null unless the launch intent is a deep link with host "services" that carries a
     * service_type parameter.
     */
    private var serviceType : String? = null

    /**
     * Assigned in afterView, and loadData and loadAccount use it, so calling them earlier would
     * throw for an uninitialised property.
     */
    lateinit var presenter : MainPresenter

    override fun afterView() {
        // The presenter is built before the update check starts because every outcome of the check
        // ends in loadData, which calls into it.
        presenter = MainPresenter(this, MainInteractor(this))
        UserUtil.getInstance(this).firstLoad = false

        val appUpdaterUtils = AppUpdaterUtils(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .withListener(object : AppUpdaterUtils.UpdateListener {
                    override fun onSuccess(update: Update?, isUpdateAvailable: Boolean?) {
                        // A null in either argument is treated like no update, so startup still
                        // goes on to loadData.
                        if (isUpdateAvailable != null && update != null) {
                            if (isUpdateAvailable) {
                                // Update Available
                                showUpdateMessage(update.urlToDownload)
                            }
                            else {
                                loadData()
                            }
                        }
                        else {
                            loadData()
                        }
                    }

                    override fun onFailed(error: AppUpdaterError?) {
                        // on failed to check update
                        loadData()
                    }
                })
        appUpdaterUtils.start()

        val uri = intent.data
        uri?.let { data ->
            if (data.host == "services") {
                serviceType = data.getQueryParameter("service_type")
            }
        }

    }

    private fun showUpdateMessage(url: URL) {
        // Dialog work is posted to the UI thread whatever thread the update callback arrives on,
        // and it is skipped if the activity is already finishing.
        runOnUiThread {
            if (!isFinishing) {
                val dialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ada yang baru!")
                    .setContentText("Hai Sobat IxdaLix. Ada yang baru dari IxdaLix. Silakan update Aplikasi Anda.")
                    .setConfirmText("Perbarui sekarang")
                    .setCancelText("Nanti")

                // Back and outside taps cannot dismiss the dialog, so the user must pick a button;
                // otherwise the flow would stop without loadData being called.
                dialog.setCancelable(false)

                dialog.setConfirmClickListener {
                    // Opens the store link in another app and finishes this screen, so startup
                    // does not continue after the user chooses to update.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())))
                    finish()
                }

                dialog.setCancelClickListener {
                    it.dismiss()
                    loadData()
                }
                dialog.show()

                // The button is looked up after show(), once the dialog's layout exists, so that
                // the confirm button can be restyled.
                val confirmButton = dialog.findViewById(R.id.confirm_button) as Button
                confirmButton.setBackgroundResource(R.drawable.primary_btn_background)
            }
        }
    }

    fun loadData() {
        presenter.onCreate()
    }

    override fun navigateMainScreen() {
        // Logged-in users go to the main screen, with the deep-linked service code if one was
        // captured, and everyone else goes to the welcome screen.
        if (UserUtil.getInstance(this).isLoggedIn) {
            UserUtil.getInstance(this).setFirstLoad()
            if (serviceType != null) {
                MainParentActivity_
                        .intent(this)
                        .serviceCode(serviceType)
                        .start()
            }
            else {
                MainParentActivity_
                        .intent(this)
                        .start()
            }
        }
        else {
            NewWelcomeActivity_
                    .intent(this)
                    .start()
        }
        // Finishing removes this screen from the back stack so that Back does not return to it.
        finish()
    }

    override fun showError(error: String) {
        // The error text is ignored in favour of a fixed message, and passing this as the dismiss
        // listener makes onDismiss close the activity.
        showCustomError(getString(R.string.error_server_message), this)
    }

    override fun networkException(error: String) {
        showCustomError(getString(R.string.error_connection_message), this)
    }

    override fun onDismiss() {
        finish()
    }

    override fun loadAccount(account: AccountResponse) {
        // Example: attempts run with the counter at 0, 1 and 2. After the third failure it becomes
        // 3, and the recursive call takes the else branch, which sends the FCM token without
        // SendBird push registration.
        if (sendBirdConnectCounter < 3) {
            SendBird.connect(account.message_user_id) { _, e ->
                if (e == null) {
                    UserUtil.getInstance(this).setMessageId(account.message_user_id)

                    // Update user nickname and profile url for messaging
                    SendBird.updateCurrentUserInfo(account.fullname, account.avatar, SendBird.UserInfoUpdateHandler { e ->
                        if (e != null) {
                            // A failed profile update is ignored and not retried.
                            return@UserInfoUpdateHandler
                        }
                        Log.i("update user info", "Update cleaner information success")
                    })

                    // The token is fetched inside the connect callback, so SendBird push
                    // registration happens only for a connected user.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val token = task.result
                            if (token != null) {
                                // Both branches cache the token locally and hand it to the
                                // presenter, but only this one also registers it with SendBird.
                                UserUtil.getInstance(this).setCurrentFcm(token)
                                presenter.sendToken(token)

                                SendBird.registerPushTokenForCurrentUser(token, SendBird.RegisterPushTokenWithStatusHandler { status, e ->
                                    if (e != null) {
                                        // Error occurred
                                        Log.e("register token", "exception token ${status?.name}")
                                    }
                                })
                            }
                        }
                    }
                } else {
                    // Retry the connection until the attempt limit is reached
                    sendBirdConnectCounter++
                    loadAccount(account)
                }
            }
        }
        else {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result
                    if (token != null) {
                        UserUtil.getInstance(this).setCurrentFcm(token)
                        presenter.sendToken(token)
                    }
                }
            }
        }
    }
}
