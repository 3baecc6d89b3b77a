/*
 * Welcome screen with three fixed slides built from string resources, shown in a ViewPager with a
 * dots indicator and advanced automatically by a Timer. Timer ticks run off the main thread, so
 * each tick posts its page change through a Handler, and onDestroy cancels the timer. One button
 * opens the main screen directly. The login and register buttons both request permissions and open
 * direct login only when all are granted; a denial does nothing.
 */
package com.ixdalix.android.domain.welcome

import android.Manifest
import android.os.Handler

import androidx.viewpager.widget.ViewPager

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.PermissionListener
import com.ixdalix.android.domain.directlogin.DirectLoginActivity_
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.welcome.model.InfoSlider
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Fullscreen
import org.androidannotations.annotations.ViewById

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

@Fullscreen
@EActivity(R.layout.activity_welcome)
open class WelcomeActivity : BaseActivity() {

    @Bean lateinit var sliderAdapter: InfoSliderAdapter

    @ViewById lateinit var sliders: ViewPager
    @ViewById lateinit var dotsIndicator: DotsIndicator

    /**
     * Kept so that onDestroy can cancel the schedule; it is null once cancelled.
     */
    private var slideTimer: Timer? = null

    override fun afterView() {

        val item1 = InfoSlider(getString(R.string.welcome_title_service), getString(R.string.welcome_content_service))
        val item2 = InfoSlider(getString(R.string.welcome_title_datetime), getString(R.string.welcome_content_datetime))
        val item3 = InfoSlider(getString(R.string.welcome_title_result), getString(R.string.welcome_content_result))

        val sliderList: MutableList<InfoSlider> = ArrayList()
        sliderList.add(item1)
        sliderList.add(item2)
        sliderList.add(item3)

        // The list is set before the adapter is attached, so the pager sees all three pages on its
        // first count.
        sliderAdapter.setSliders(sliderList)
        sliders.adapter = sliderAdapter

        dotsIndicator.setViewPager(sliders)
        autoSlide()
    }

    @Click(R.id.goTo)
    fun goToMain() {
        // Opens the main screen with no permission check.
        MainParentActivity_.intent(this).start()
    }

    @Click(R.id.loginPage)
    fun goToLoginPage() {
        checkPermission(object: PermissionListener {
            override fun result(granted: Boolean) {
                if(granted) {
                    // A denial leaves the user on this screen with no message.
                    DirectLoginActivity_.intent(this@WelcomeActivity).start()
                }
            }

        })
    }

    @Click(R.id.registerNow)
    fun goToRegister() {
        checkPermission(object: PermissionListener {
            override fun result(granted: Boolean) {
                if(granted) {
                    // Same permission check and destination as the login button.
                    DirectLoginActivity_.intent(this@WelcomeActivity).start()
                }
            }

        })
    }

    // Advances the slider every 4 seconds, wrapping back to the first of the three slides
    private fun autoSlide() {
        // Handler() binds to the looper of the thread running afterView, so blocks posted from the
        // timer thread run where the pager can be changed.
        val handler = Handler()
        slideTimer = Timer()
        // The first tick comes 1.5 seconds after start, and then one comes every 4 seconds.
        slideTimer?.schedule(object : TimerTask() {
            override fun run() {
                handler.post({
                    // 2 is the last index of the three slides: 0 goes to 1, 1 goes to 2, and 2
                    // goes back to 0.
                    if (sliders.currentItem < 2) sliders.currentItem = sliders.currentItem + 1
                    else sliders.currentItem = 0

                    sliders.setCurrentItem(sliders.currentItem, true)
                })
            }
        }, 1500, 4000)
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so no further ticks are scheduled while the activity
        // is going away.
        slideTimer?.cancel()
        slideTimer = null
        super.onDestroy()
    }

    /**
     * Asks for eight permissions, adding location and phone-call access to the set the newer
     * welcome screen uses; listener gets true only when all of them are granted.
     */
    private fun checkPermission(listener: PermissionListener) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.VIBRATE

                ).withListener(object : DialogDismissListener, MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        listener.result(report!!.areAllPermissionsGranted())
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        // Continues to the system request without showing a rationale.
                        token?.continuePermissionRequest()
                    }

                    override fun onDismiss() {
                        // A dismissed dialog counts as a denial.
                        listener.result(false)
                    }
                })
                .check()

    }
}
