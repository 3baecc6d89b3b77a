/*
 * Runs a six-digit PIN screen that checks an existing PIN when a `data` extra is supplied, or
 * creates a new PIN when it is not. afterView builds the presenter over an interactor, button taps
 * go to the presenter, and results come back through the View callbacks. After a successful check,
 * the Auth is stored and the account is fetched. Then SendBird is connected with up to three
 * attempts, the FCM token is read and uploaded, and tokenSend opens the main screen in a fresh
 * task.
 */
package com.ixdalix.android.domain.directlogin.verificationpin

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.chaos.view.PinView
import com.google.firebase.messaging.FirebaseMessaging
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.directlogin.verification.VerifyLoginActivity_
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.direct.DirectResponse
import com.ixdalix.android.util.KeyboardUtil
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.SendBird
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity
open class VerificationPinActivity : BaseActivity(), VerificationPinContract.View {

    /**
     * Optional extra. When it is left uninitialized, afterView and sendPin treat the screen as
     * new-PIN setup instead of PIN checking.
     */
    @Extra
    lateinit var data: DirectResponse

    @ViewById
    lateinit var pin: PinView

    @ViewById
    lateinit var pinMessage: FontTextView

    @ViewById
    lateinit var forgetPinCont: LinearLayout

    private lateinit var presenter: VerificationPinPresenter

    /**
     * Counts failed SendBird connect attempts. It is never reset, so it carries over between
     * recursive accountLoaded calls on this activity instance.
     */
    private var sendBirdConnectCounter: Int = 0

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(
            getString(R.string.label_verification)
        )
        // The same isInitialized test in sendPin picks checkPin or setupPin, so the prompt and the
        // forget-PIN container always match the action that will be sent.
        if (this::data.isInitialized) {
            pinMessage.text = "Silahkan masukan PIN 6 digit angka"
            forgetPinCont.visibility = View.VISIBLE
        } else {
            pinMessage.text = "Buat PIN baru untuk memudahkan login anda berikutnya"
            forgetPinCont.visibility = View.GONE
        }

        // Created last, after views are bound. sendPin and forgetPin both call into it.
        presenter = VerificationPinPresenter(this, VerificationPinInteractor(this))
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Input 6 Digit PIN", "Login")
    }

    /**
     * Saves the Auth before requesting the account. The loading dialog that checkPin showed stays
     * up until getAccount's callback hides it.
     */
    override fun checkSuccess(auth: Auth) {
        UserUtil.getInstance(this).login(auth)
        presenter.getAccount()
    }

    override fun checkError(msg: String) {
        // Looks the PinView up by id instead of using the bound field, and shows the message as
        // its error text.
        findViewById<PinView>(R.id.pin).error = msg
    }

    override fun forgetSuccess() {
        VerifyLoginActivity_.intent(this).data(data).start()
    }

    /**
     * Clearing the task removes the login screens from the back stack, and finish() also ends this
     * instance.
     */
    override fun tokenSend() {
        MainParentActivity_.intent(this).flags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK).start()
        finish()
    }

    /**
     * With the counter at 0, 1 or 2, a connect is attempted. Each failure increments it and
     * recurses, so after three failures it reaches 3 and the else branch skips SendBird and only
     * handles the FCM token.
     */
    override fun accountLoaded(account: AccountResponse) {
        if(sendBirdConnectCounter < 3) {
            SendBird.connect(
                account.message_user_id
            ) { user, e ->
                if (e == null) {
                    UserUtil.getInstance(this).messageId = account.message_user_id

                    SendBird.updateCurrentUserInfo(
                        account.fullname,
                        account.avatar
                    ) { e1 ->
                        if (null != e1) {
                            Log.i("update user info", "Update cleaner information success")
                        }
                    }

                    // Runs only after a successful connect. A fetched token is uploaded, and the
                    // presenter's sendToken callback then calls tokenSend. A failed fetch calls
                    // tokenSend directly, so navigation still happens.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val token = task.result
                            if (token != null) {
                                UserUtil.getInstance(this).currentFcm = token
                                presenter.sendToken(token)

                                // Runs alongside the backend upload, and navigation does not wait
                                // for it.
                                SendBird.registerPushTokenForCurrentUser(token) { status, e2 ->
                                    if (null == e2) {
                                        Log.e("register token", "exception token ${status?.name}")
                                    }
                                }
                            }
                        } else {
                            tokenSend()
                        }
                    }
                } else {
                    // retry the SendBird connection a limited number of times
                    sendBirdConnectCounter++
                    accountLoaded(account)
                }


            }
        } else {
            // Same token handling as above, but with SendBird skipped.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result
                    if (token != null) {
                        UserUtil.getInstance(this).currentFcm = token
                        presenter.sendToken(token)
                    }
                } else {
                    tokenSend()
                }
            }
        }
    }

    @Click
    open fun sendPin() {
        // Only a full six digits is submitted. A shorter entry just returns focus to the field.
        if (pin.length() == 6) {
            KeyboardUtil.hideKeyboard(this, pin)
            // length() is 6 here, so the text is non-null.
            val pinString = pin.text!!.toString()
            if (this::data.isInitialized) {
                presenter.checkPin(data.user_id, pinString)
            } else {
                presenter.setupPin(pinString)
            }
        } else {
            pin.requestFocus()
        }
    }

    @Click
    open fun forgetPin() {
        presenter.forgetPin(data.phone_no)
    }
}
