/*
 * Exercises the new and old home screens against StandInServer. Each test begins with newUser.
 * Some tests also set server data (a finished order, an address) or the first-load flag before the
 * screen opens, because the screen reads these while it loads. home() returns both the main shell
 * and its NewHomeFragment_, since the service, video, address, region and rating sheets live in
 * that fragment's childFragmentManager. started() runs the looper and takes the next recorded
 * intent, so the tests check target classes and extras without opening those screens.
 */
package com.ixdalix.android.domain.home

import android.content.Intent
import android.view.View
import android.widget.RatingBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.awaitText
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.doneOrder
import com.ixdalix.android.domain.account.AccountFixture.host
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.home.HomeFixture.root
import com.ixdalix.android.domain.home.HomeFixture.sheet
import com.ixdalix.android.domain.home.HomeFixture.tap
import com.ixdalix.android.domain.home.HomeFixture.tapId
import com.ixdalix.android.domain.home.information.InformationActivity_
import com.ixdalix.android.domain.home.tutorial.TutorialActivity_
import com.ixdalix.android.domain.home.tutorial.detail.TutorialDetailActivity_
import com.ixdalix.android.domain.home.video.VideoListActivity_
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home (new and old): services and their sheet, banners, address and region, ratings, ads, videos, blog, tutorials. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The greeting and the shown service list together mean that the profile and the services have
     * both loaded before any tap.
     */
    private fun home(): Pair<MainParentActivity_, Fragment> {
        val screen = start<MainParentActivity_>(MainParentActivity_.intent(app).get())
        // The call to first throws if the shell holds no NewHomeFragment_.
        val home = screen.supportFragmentManager.fragments.first { it is NewHomeFragment_ }
        awaitText({ root(screen) }, "Hi Ani Tes")
        StandInServer.await { screen.findViewById<View>(R.id.service_list).isShown }
        return screen to home
    }

    /**
     * Running the looper first lets click handlers that post their start run. The check fails with
     * "Nothing started" when no screen was started.
     */
    private fun started(): Intent { idle(); return checkNotNull(nextStarted()) { "Nothing started" } }

    @Test
    fun newHomeOpensAServiceFromItsSheetAndShowsTheFirstLoadAd() {
        newUser()
        // Setting the first-load flag before the screen opens makes the home show the ad that has
        // a close button.
        UserUtil.getInstance(app).setFirstLoad()
        val (screen, home) = home()
        // close_btn may not exist yet, so the safe call with == true keeps polling instead of
        // throwing.
        StandInServer.await { screen.findViewById<View>(R.id.close_btn)?.isShown == true }
        // The search starts from the close button's parent, so R.id.image matches the ad's image
        // and not another view of that id elsewhere on screen.
        tapId(screen.findViewById<View>(R.id.close_btn).parent as View, R.id.image)
        val ad = started()
        assertEquals("com.ixdalix.android.domain.giftvoucher.detail.GiftVoucherDetailActivity_", ad.component!!.className)
        // The ad opens the gift voucher detail for voucher "G1".
        assertEquals("G1", ad.getStringExtra("voucherId"))

        tap(root(screen), "General Cleaning")
        // General Cleaning opens the "ServiceDialog" sheet, and Deep Cleaning opens
        // "DeepServiceDialog". Both are looked up in the home fragment's child fragment manager.
        tap(sheet(home.childFragmentManager, "ServiceDialog"), screen.getString(R.string.home_order_now))
        val order = started()
        assertEquals("com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_", order.component!!.className)
        // The order screen receives the service as a serialized Type whose code is "GC".
        assertEquals("GC", (order.getSerializableExtra("serviceType") as Type).code)

        tap(root(screen), "Deep Cleaning")
        tap(sheet(home.childFragmentManager, "DeepServiceDialog"), screen.getString(R.string.home_order_now))
        assertEquals("com.ixdalix.android.domain.order.deepcategory.DeepCleanCategoryActivity_", started().component!!.className)
    }

    @Test
    fun newHomeBannersByCategoryBlogVideoAndShortcuts() {
        newUser()
        val (screen, home) = home()
        val banners = screen.findViewById<RecyclerView>(R.id.banner_slide)
        // Three banners load in all. Tapping the "Perawatan" category narrows them to two.
        StandInServer.await { banners.adapter!!.itemCount == 3 }
        tap(root(screen), "Perawatan")
        StandInServer.await { banners.adapter!!.itemCount == 2 }
        // Banners carry no text to tap, so the first view holder's itemView is clicked directly.
        banners.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first filtered banner carries promoId 2. A missing extra would read as the default 0
        // and fail.
        assertEquals(2, started().getIntExtra("promoId", 0))

        tapId(root(screen), R.id.see_all_blog)
        val blog = started()
        // The blog link opens a page whose "url" ends in "page/blog", titled "Blog".
        assertTrue(blog.getStringExtra("url")!!.endsWith("page/blog"))
        assertEquals("Blog", blog.getStringExtra("viewTitle"))

        val videos = screen.findViewById<RecyclerView>(R.id.video_items)
        // Videos load asynchronously, so the test waits for at least one item before clicking
        // position 0.
        StandInServer.await { videos.adapter!!.itemCount > 0 }
        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(texts(sheet(home.childFragmentManager, "VideoDialog")).contains("Cara pesan layanan"))

        tap(root(screen), screen.getString(R.string.home_whatsapp))
        assertTrue(started().data.toString().startsWith("https://wa.me/"))
        tap(root(screen), screen.getString(R.string.home_notification))
        assertEquals("com.ixdalix.android.domain.notification.MainNotificationActivity_", started().component!!.className)
    }

    @Test
    fun newHomeAddressRegionAndRating() {
        newUser()
        doneOrder()
        // An address named "Kantor" is saved through the API before the home screen opens, so the
        // location sheet can offer it.
        call("POST", "address", Gson().toJsonTree(mapOf("name" to "Kantor", "google_address" to "Jl. Sudirman 1, Jakarta", "detail" to "",
            "latitude" to -6.2, "longitude" to 106.8)).asJsonObject)
        val (screen, home) = home()

        tap(root(screen), screen.getString(R.string.home_change))
        tap(sheet(home.childFragmentManager, "SearchLocationDialog"), "Kantor")
        // After "Kantor" is picked in the sheet, the home header shows the address name followed
        // by a comma.
        awaitText({ root(screen) }, "Kantor,")

        tap(root(screen), screen.getString(R.string.home_region))
        // The region sheet lists at least Jakarta and Bandung.
        assertTrue(texts(sheet(home.childFragmentManager, "ServiceRegionDialog")).containsAll(listOf("Jakarta", "Bandung")))

        // The rate-now prompt shows only once the screen has loaded. The test waits for it before
        // tapping.
        awaitText({ root(screen) }, screen.getString(R.string.home_rate_now))
        tap(root(screen), screen.getString(R.string.home_rate_now))
        val rating = sheet(home.childFragmentManager, "RatingDialog")
        rating.findViewById<View>(R.id.save).performClick()
        // Saving with no stars set gives this toast, and the sheet stays open for the next
        // attempt.
        assertEquals("Tolong berikan penilaian anda", ShadowToast.getTextOfLatestToast())
        rating.findViewById<RatingBar>(R.id.rating).rating = 5f
        rating.findViewById<View>(R.id.save).performClick()
        StandInServer.await { ShadowToast.getTextOfLatestToast() == "Terima kasih atas ulasannya" }
        // After the rating is accepted, the rating container is hidden.
        StandInServer.await { !screen.findViewById<View>(R.id.rating_container).isShown }
    }

    @Test
    fun oldHomeShowsBannersAndOpensTheInformationOnce() {
        newUser()
        // The flag is cleared, so the old home opens without the first-load ad path.
        UserUtil.getInstance(app).setFirstLoad(false)
        val host = host(HomeFragment_.builder().build())
        awaitText({ root(host) }, "Jam layanan 08.00 - 17.00")
        // The old home's information slider holds three pages.
        assertEquals(3, host.findViewById<ViewPager>(R.id.slider_info).adapter!!.count)
        // The information screen is started on its own once. peek waits for it without consuming
        // it, and started() then takes it.
        StandInServer.await { shadowOf(app).peekNextStartedActivity() != null }
        val info = start<InformationActivity_>(started())
        assertTrue(texts(root(info)).contains("Layanan tetap berjalan"))
        // Tapping the sticky container opens the same information screen again.
        tapId(root(host), R.id.sticky_container)
        assertEquals(InformationActivity_::class.java.name, started().component!!.className)
    }

    @Test
    fun videoListAndTutorials() {
        newUser()
        val list = start<VideoListActivity_>(VideoListActivity_.intent(app).get())
        awaitText({ root(list) }, "Cara pesan layanan")
        tap(root(list), "Cara pesan layanan")
        // sheet already throws when the dialog is missing, so reaching this assertion means the
        // video sheet is shown.
        assertNotNull(sheet(list.supportFragmentManager, "VideoDialog"))

        val tutorials = start<TutorialActivity_>(TutorialActivity_.intent(app).get())
        awaitText({ root(tutorials) }, "Cara isi ulang saldo")
        tap(root(tutorials), "Cara isi ulang saldo")
        val detail = start<TutorialDetailActivity_>(shadowOf(tutorials).nextStartedActivity)
        // The detail screen's title is the name of the tapped tutorial.
        assertEquals("Cara isi ulang saldo", detail.supportActionBar!!.title)
        val pages = detail.findViewById<RecyclerView>(R.id.tutorial_items)
        StandInServer.await { pages.adapter!!.itemCount > 0 }
    }
}
