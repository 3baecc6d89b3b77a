/*
 * Screen for checking a one-time code: it shows the phone number from the passed RegisterResponse,
 * takes a 4-digit pin and hands submit and resend requests to a VerificationPresenter built in
 * afterView. The presenter answers through resendSuccess and verifSuccess. One restarts the resend
 * countdown. The other shows a success dialog that opens login on a cleared task. A single
 * CountDownTimer hides the resend button for three minutes, and it is cancelled before each
 * restart and in onDestroy.
 */
package com.ixdalix.android.domain.register.verification

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import com.chaos.view.PinView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.login.LoginActivity_
import com.ixdalix.android.service.rest.response.register.RegisterResponse
import com.ixdalix.android.util.KeyboardUtil
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

@EActivity(R.layout.activity_verification)
open class VerificationActivity() : BaseActivity(), VerificationContract.View {

    private lateinit var presenter: VerificationPresenter

    private var countDownTimer: CountDownTimer? = null

    @Extra
    lateinit var data : RegisterResponse

    @ViewById
    lateinit var resendButton : FontTextView

    @ViewById
    lateinit var resendCont : LinearLayout

    @ViewById
    lateinit var resendTimer : FontTextView

    @ViewById
    lateinit var phoneNumber : FontTextView

    @ViewById
    lateinit var pin : PinView

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_verification))
        phoneNumber.setText(data.hp)
        // The presenter is created only once views are bound, and both click handlers use it, so a
        // click before this point would hit an uninitialised lateinit.
        presenter = VerificationPresenter(this, VerificationInteractor(this))
        resendTimer()
    }

    private fun resendTimer(){

        resendButton.visibility = View.GONE
        resendCont.visibility = View.VISIBLE

        // Three-minute countdown before the resend button is shown again
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(180000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining milliseconds are read as a UTC instant so mm:ss shows time left,
                // e.g. 125000 ms gives 02:05; a local zone offset could shift the minutes.
                val date = DateTime(millisUntilFinished, DateTimeZone.UTC)
                resendTimer.text = date.toString("mm:ss")
            }

            // At the end, the countdown row and the button swap back, reversing the first two
            // steps of resendTimer.
            override fun onFinish() {
                resendButton.visibility = View.VISIBLE
                resendCont.visibility = View.GONE
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    @Click(R.id.resendButton)
    fun resendOtp() {
        presenter.resendOtp(data.customer_id)
    }

    /**
     * A successful resend restarts the countdown, so the button is hidden for another three
     * minutes.
     */
    override fun resendSuccess() {
        resendTimer()
    }

    @Click
    fun sendVerif(){
        // Submits only when 4 digits are typed. Otherwise focus goes back to the pin so the user
        // can keep typing.
        if(pin.length() == 4) {
            KeyboardUtil.hideKeyboard(this, pin)
            // The code goes out with customer_id, and the presenter keeps a loading dialog up
            // until the request answers.
            presenter.attemptVerif(pin.text!!.toString(), data.customer_id)
        }else{
            pin.requestFocus()
        }
    }

    override fun verifSuccess() {
        showCustomSuccess("Verifikasi Berhasil", object : DialogDismissListener{
            override fun onDismiss() {
                // These flags clear the task so login is the only activity left, and back cannot
                // return here.
                LoginActivity_.intent(this@VerificationActivity).flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start()
            }
        })
    }
}
