/*
 * Runs the direct-login OTP screen: the user types a 4-digit code, the presenter checks it with
 * the server, and a successful check stores the Auth, loads the account, connects to SendBird and
 * registers the FCM token. The interactor does the network work, and the presenter turns each
 * reply into one View callback here. A good code ends in VerificationPinActivity_ through
 * tokenSend. A failed check that still carries data opens ActivatedActivity_ instead. A two-minute
 * countdown hides the resend button until it runs out.
 */
package com.ixdalix.android.domain.directlogin.verification

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.chaos.view.PinView
import com.google.firebase.messaging.FirebaseMessaging
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.directlogin.activate.ActivatedActivity_
import com.ixdalix.android.domain.directlogin.verificationpin.VerificationPinActivity_
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.direct.DirectResponse
import com.ixdalix.android.util.KeyboardUtil
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.SendBird
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

@EActivity(R.layout.activity_verify_login)
open class VerifyLoginActivity : BaseActivity(), VerifyLoginContract.View {

    /**
     * Counts failed SendBird connect attempts in accountLoaded. This class only ever increments
     * it, so each screen instance tries to connect at most three times.
     */
    private var sendBirdConnectCounter = 0
    @ViewById lateinit var phoneNumber: FontTextView
    @ViewById lateinit var pin: PinView
    @ViewById lateinit var resendTimer: FontTextView
    @ViewById lateinit var resendCont: LinearLayout
    @ViewById lateinit var resendButton: FontTextView
    /**
     * The launching screen supplies this. Its phone_no is shown and used for resending the code,
     * and its user_id goes with the OTP check.
     */
    @Extra lateinit var data: DirectResponse

    private lateinit var presenter: VerifyLoginPresenter
    /**
     * Kept so that onDestroy can cancel the countdown, because an Android CountDownTimer keeps
     * ticking after the screen is gone.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.label_verification))
        phoneNumber.text = data.phone_no
        presenter = VerifyLoginPresenter(this, VerifyLoginInteractor(this))
        resendTimer()

    }

    override fun onResume() {
        super.onResume()
        trackScreen("Input OTP", "Login")
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }


    /**
     * Hides the resend button and shows the countdown for 120 s, ticking every second; when it
     * finishes, the button comes back. resetTimer calls this again after a successful resend,
     * which starts a fresh timer.
     */
    private fun resendTimer() {
        resendButton.visibility = View.GONE
        resendCont.visibility = View.VISIBLE
        val timer = object: CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is read as a UTC instant from the epoch so that mm:ss formats
                // it as a duration; for example, 95000 ms shows 01:35, and UTC keeps the local
                // offset out of the minutes.
                val time = DateTime(millisUntilFinished, DateTimeZone.UTC)
                resendTimer.text = time.toString("mm:ss")
            }

            override fun onFinish() {
                resendButton.visibility = View.VISIBLE
                resendCont.visibility = View.GONE
            }
        }
        timer.start()
        countDownTimer = timer
    }

    @Click(R.id.button)
    fun sendVerif() {
        val item = pin.length()
        // Only calls the server when 4 digits are typed. Otherwise focus goes back to the field.
        if (item == 4) {
            KeyboardUtil.hideKeyboard(this, pin)
            presenter.checkOtp(data.user_id, pin.text!!.toString())
        } else {
            pin.requestFocus()
        }
    }

    /**
     * The loading dialog shown by checkOtp stays up through this step and the account request.
     */
    override fun checkSuccess(auth: Auth) {
        UserUtil.getInstance(this).login(auth)
        presenter.getAccount()
    }

    /**
     * When a connect fails, the counter goes up and this method calls itself with the same
     * account, so it tries at counter 0, 1 and 2 and then takes the else branch. Both branches
     * fetch the FCM token, store it and send it through the presenter, whose success calls
     * tokenSend. If the token task fails, tokenSend is called at once. If it succeeds with a null
     * token, nothing more happens here.
     */
    override fun accountLoaded(account: AccountResponse) {
        if (sendBirdConnectCounter < 3) {
            SendBird.connect(account.message_user_id) { _, e ->
                if (e == null) {
                    UserUtil.getInstance(this).setMessageId(account.message_user_id)
                    SendBird.updateCurrentUserInfo(account.fullname, account.avatar) { e ->
                        if (e != null) {
                            Log.i("update user info", "Update cleaner information success")
                        }
                    }

                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val token = task.result
                            if (token != null) {
                                UserUtil.getInstance(this).setCurrentFcm(token)
                                presenter.sendToken(token)
                                // register fcm token to sendbird
                                SendBird.registerPushTokenForCurrentUser(token) { status, e ->
                                    if (e == null) {
                                        Log.e("register token", "exception token " + status?.name)
                                    }
                                }
                            }
                        } else {
                            tokenSend()
                        }
                    }
                } else {
                    sendBirdConnectCounter += 1
                    accountLoaded(account)
                }
            }
        } else {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result
                    if (token != null) {
                        UserUtil.getInstance(this).setCurrentFcm(token)
                        presenter.sendToken(token)
                    }
                } else {
                    tokenSend()
                }
            }
        }
    }

    override fun resetTimer() {
        resendTimer()
    }

    @Click(R.id.resendButton)
    fun resendPin() {
        presenter.resendPin(data.phone_no)
    }

    override fun tokenSend() {
        VerificationPinActivity_.intent(this).start()
    }

    override fun activateUser(id: Int) {
        ActivatedActivity_.intent(this).id(id).start()
    }

    override fun checkError(msg: String) {
        hideLoadingDialog()
        val pin = findViewById<PinView>(R.id.pin)
        pin.setError(msg)
    }



}
