/*
 * Collects a name, an optional email and a referral code to complete a direct-login account, then
 * drives the steps that follow a successful save. A submit validates the fields and hands them to
 * ActivatedPresenter, whose callback saveSuccess logs the user in through UserUtil and requests
 * the account. When the account arrives, accountLoaded connects to SendBird, with up to three
 * attempts, then fetches the Firebase messaging token and sends it to the server. A sent token, or
 * a failed token fetch, leads to tokenSend, which opens VerificationPinActivity_.
 */
package com.ixdalix.android.domain.directlogin.activate

import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.directlogin.verificationpin.VerificationPinActivity_
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdException
import com.sendbird.android.User
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_activated)
open class ActivatedActivity: BaseActivity(), ActivatedContract.View {
    /**
     * Assigned in afterView; because it is lateinit, any use before that throws.
     */
    private lateinit var presenter: ActivatedPresenter
    /**
     * Counts failed SendBird connects for this activity instance. It is only incremented and never
     * reset, so after three failures every later accountLoaded call takes the path without
     * SendBird.
     */
    private var sendBirdConnectCounter = 0

    /**
     * Filled from the launching intent and passed to presenter.save as the first form field.
     */
    @Extra
    @JvmField
    var id: Int = 0

    @ViewById
    lateinit var referralField: TextInputLayout

    @ViewById
    lateinit var emailField: TextInputLayout

    @ViewById
    lateinit var nameField: TextInputLayout

    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle(getString(R.string.label_complete_data))

        presenter = ActivatedPresenter(this, ActivatedInteractor(this))
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Input User Info", "Register")
    }

    @Click(R.id.btnSubmit)
    fun attemptRegister() {
        val name: String = nameField.editText?.text.toString()

        nameField.error = null
        emailField.error = null

        // cancel blocks the request. focusView ends on the last invalid field checked, so with an
        // empty name and a bad email the email field gets focus.
        var cancel = false
        var focusView: View? = null

        if (name.isEmpty()) {
            focusView = nameField
            nameField.error = getString(R.string.error_field_required)
            cancel = true
        }

        val email: String = emailField.editText?.text.toString()
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.error = getString(R.string.error_email_format)
            focusView = emailField
            cancel = true
        }

        if (cancel) {
            focusView?.requestFocus()
        } else {
            val referral: String = referralField.editText?.text.toString()

            // An empty email or referral is sent as an empty string, not as null.
            presenter.save(id, name, email, referral)
        }
    }

    override fun saveSuccess(auth: Auth) {
        // Stores the returned auth through UserUtil before the account request is made.
        UserUtil.getInstance(this).login(auth)
        presenter.getAccount()
    }

    override fun accountLoaded(account: AccountResponse) {
        // Up to three connect attempts: each failure bumps the counter and re-enters this method.
        // Calls at counter 0, 1 and 2 try to connect, and the call at 3 skips SendBird and only
        // handles the token.
        if (sendBirdConnectCounter < 3) {
            SendBird.connect(account.message_user_id, object : SendBird.ConnectHandler {
                override fun onConnected(user: User?, e: SendBirdException?) {
                    if (e == null) {
                        // Only after a successful connect are the message user id saved and the
                        // name and avatar pushed to SendBird.
                        UserUtil.getInstance(this@ActivatedActivity).setMessageId(account.message_user_id)
                        SendBird.updateCurrentUserInfo(account.fullname, account.avatar, object : SendBird.UserInfoUpdateHandler {
                            override fun onUpdated(e: SendBirdException?) {
                                if (e != null) {
                                    Log.i("update user info", "Update cleaner information success")
                                }
                            }
                        },)

                        // The Firebase token is fetched asynchronously, and a failed fetch goes
                        // straight to tokenSend without sending anything.
                        FirebaseMessaging.getInstance().token
                                .addOnCompleteListener(OnCompleteListener { task ->
                                    if (!task.isSuccessful) {
                                        tokenSend()
                                        return@OnCompleteListener
                                    }

                                    val token = task.result

                                    // The token is stored locally and sent to the server through
                                    // the presenter, whose success calls tokenSend. It is also
                                    // registered for SendBird push on the connected user.
                                    if (token != null) {
                                        UserUtil.getInstance(this@ActivatedActivity).setCurrentFcm(token)
                                        presenter.sendToken(token)
                                        SendBird.registerPushTokenForCurrentUser(token) { status, e ->
                                            if (e == null) {
                                                Log.e("register token", "exception token ${status?.name}")
                                            }
                                        }
                                    }
                                })
                    } else {
                        sendBirdConnectCounter++;
                        accountLoaded(account)
                    }
                }

            })
        } else {
            // Used once three connects have failed: the same token steps as above, but without
            // SendBird push registration.
            FirebaseMessaging
                    .getInstance()
                    .token
                    .addOnCompleteListener(OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            tokenSend()

                            return@OnCompleteListener
                        }

                        val token = task.result

                        if (token != null) {
                            UserUtil.getInstance(this@ActivatedActivity)
                                    .setCurrentFcm(token)
                            presenter.sendToken(token)
                        }
                    })
        }
    }

    /**
     * Reached from the presenter after the server accepts the token, or directly when the token
     * fetch fails.
     */
    override fun tokenSend() {
        VerificationPinActivity_.intent(this).start()
    }

}
