/*
 * Onboarding screen that loads its slides from the server. afterView builds the presenter with an
 * interactor and starts the load through onCreate. The result comes back through loadData, which
 * fills a horizontal snapping list and sets up one indicator dot per item. The start button asks
 * for a set of permissions through Dexter and opens direct login only when every one is granted,
 * showing a toast otherwise.
 */
package com.ixdalix.android.domain.welcome

import android.Manifest
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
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
import com.ixdalix.android.domain.welcome.adapter.WelcomeAdapter
import com.ixdalix.android.service.rest.response.home.MainInfoResponse

import me.relex.circleindicator.CircleIndicator2

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Fullscreen
import org.androidannotations.annotations.ViewById

@Fullscreen
@EActivity(R.layout.activity_new_welcome)
open class NewWelcomeActivity : BaseActivity(), NewWelcomeContract.View {

    /**
     * Created in afterView, because the interactor takes this activity as its Context.
     */
    private lateinit var presenter: NewWelcomePresenter

    @ViewById lateinit var contentList: GravitySnapRecyclerView
    @ViewById lateinit var indicator: CircleIndicator2
    @Bean lateinit var adapter: WelcomeAdapter

    override fun afterView() {
        presenter = NewWelcomePresenter(this, NewWelcomeInteractor(this))
        presenter.onCreate()

        contentList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each snap to a position moves the indicator to that dot, so swiping keeps the list and
        // the dots in step.
        contentList.setSnapListener { pos -> indicator.animatePageSelected(pos) }
        contentList.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        trackScreen(screenName = "On Boarding", className = "Welcome")
    }

    override fun loadData(data: List<MainInfoResponse>) {
        adapter.swap(data)
        // Recreates the dots for the new count with the first one selected; for example, three
        // items give three dots with dot 0 active.
        indicator.createIndicators(data.size, 0)
    }

    @Click(R.id.start)
    fun startToday() {
        checkPermission(object: PermissionListener {
            override fun result(granted: Boolean) {
                if(granted) {
                    DirectLoginActivity_.intent(this@NewWelcomeActivity).start()
                } else {
                    Toast.makeText(this@NewWelcomeActivity, "Request permission is denied", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Reports one boolean through listener, which is true only when Dexter says all five
     * permissions are granted.
     */
    private fun checkPermission(listener: PermissionListener) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.VIBRATE

                ).withListener(object : DialogDismissListener, MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // A null report counts as denied.
                        listener.result(report?.areAllPermissionsGranted() ?: false)
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        // Continues straight to the system request without showing any rationale.
                        token?.continuePermissionRequest()
                    }

                    // A dismissed dialog is reported as a denial.
                    override fun onDismiss() {
                        listener.result(false)
                    }
                })
                .check()
    }


}
