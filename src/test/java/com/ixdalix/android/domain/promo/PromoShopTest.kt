/*
 * Checks the promo, membership, referral and shop screens for a new user. Each test starts a
 * screen, waits for its text, taps by label, and then inspects the next started intent, the
 * clipboard or the latest toast. Detail screens are started from the intent the list screen
 * launched, so each test walks from list to detail the way a tap would. clip() supplies the copied
 * text for the two copy checks.
 */
package com.ixdalix.android.domain.promo

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.awaitText
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.home.HomeFixture.root
import com.ixdalix.android.domain.home.HomeFixture.tap
import com.ixdalix.android.domain.klikhome.KlikHomeActivity_
import com.ixdalix.android.domain.klikhome.detail.KlikHomeDetailActivity_
import com.ixdalix.android.domain.membership.MembershipActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.promo.promodetails.NewPromoDetailActivity_
import com.ixdalix.android.domain.promo.promodetails.PromoDetailsActivity_
import com.ixdalix.android.domain.referral.ReferralActivity_
import com.ixdalix.android.domain.referral.history.ReferralHistoryActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Promos (new and old), membership, referral and its history, the shop list and detail. */
@RunWith(RobolectricTestRunner::class)
class PromoShopTest {

    /**
     * clip() reads the first item of the primary clip from the system clipboard service.
     * primaryClip is forced non-null, so a missing copy fails right here.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun newPromoDetailOrdersTheServiceWithThePromo() {
        newUser()
        val list = start<NewPromoActivity_>(NewPromoActivity_.intent(app).get())
        awaitText({ root(list) }, "Diskon 20% General Cleaning")
        // Tapping the detail label launches the detail screen. The test starts that screen from
        // the intent Robolectric queued.
        tap(root(list), list.getString(R.string.home_detail))
        val detail = start<NewPromoDetailActivity_>(shadowOf(list).nextStartedActivity)
        awaitText({ root(detail) }, "HEMAT20")
        tap(root(detail), detail.getString(R.string.home_order_now))
        val order = shadowOf(detail).nextStartedActivity
        assertEquals("com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_", order.component!!.className)
        // The order intent must target NewGeneralCleaningActivity_ and carry an ExtraPromo
        // parcelable under "extraPromo" whose code is HEMAT20.
        assertEquals("HEMAT20", order.getParcelableExtra<ExtraPromo>("extraPromo")!!.promoCode)
    }

    @Test
    fun oldPromoDetailCopiesTheCodeAndShowsTheTerms() {
        newUser()
        val list = start<PromoActivity_>(PromoActivity_.intent(app).get())
        awaitText({ root(list) }, "Diskon 20% General Cleaning")
        tap(root(list), list.getString(R.string.home_detail))
        val detail = start<PromoDetailsActivity_>(shadowOf(list).nextStartedActivity)
        awaitText({ root(detail) }, "HEMAT20")
        tap(root(detail), detail.getString(R.string.copy_code))
        // Copying puts the code on the clipboard and confirms it with a toast that names the code.
        assertEquals("HEMAT20", clip())
        assertEquals("Voucher HEMAT20 berhasil disalin", ShadowToast.getTextOfLatestToast())
        tap(root(detail), detail.getString(R.string.home_terms))
        // Tapping the terms label must make layout_terms visible.
        assertTrue(detail.findViewById<View>(R.id.layout_terms).isShown)
    }

    @Test
    fun membershipShowsTheTiersAndTheirBenefit() {
        newUser()
        val screen = start<MembershipActivity_>(MembershipActivity_.intent(app).get())
        awaitText({ root(screen) }, "Kumpulkan poin dari setiap order")
        tap(root(screen), screen.getString(R.string.home_policy))
        // Tapping the policy label must reveal policy_content_container.
        assertTrue(screen.findViewById<View>(R.id.policy_content_container).isShown)
    }

    @Test
    fun referralCopiesAndSharesTheCodeAndShowsAnEmptyHistory() {
        newUser()
        val screen = start<ReferralActivity_>(ReferralActivity_.intent(app).get())
        awaitText({ root(screen) }, "Ajak teman dan dapatkan 100 poin")
        // The code is read from the copy button's first text, so the test does not need to know it
        // in advance. Tapping that text must copy the same value.
        val code = texts(screen.findViewById(R.id.btn_copy)).first()
        tap(root(screen), code)
        assertEquals(code, clip())
        tap(root(screen), screen.getString(R.string.home_share))
        val share = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // Sharing must send an ACTION_SEND intent with the code inside EXTRA_TEXT.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
        tap(root(screen), screen.getString(R.string.home_referral_history))
        val history = start<ReferralHistoryActivity_>(shadowOf(screen).nextStartedActivity)
        // For a new user the history screen's error_view must show the empty-history string as its
        // first text.
        assertEquals(history.getString(R.string.acc_empty_history), texts(history.findViewById(R.id.error_view)).first())
    }

    @Test
    fun shopListOpensTheProductAndItsLinks() {
        newUser()
        val list = start<KlikHomeActivity_>(KlikHomeActivity_.intent(app).get())
        awaitText({ root(list) }, "Cairan pembersih lantai")
        tap(root(list), "Cairan pembersih lantai")
        val detail = start<KlikHomeDetailActivity_>(shadowOf(list).nextStartedActivity)
        awaitText({ root(detail) }, "Terjual 120 Produk")
        val tabs = detail.findViewById<TabLayout>(R.id.tab_layout)
        // The text "1 liter" is only checked after the second tab is selected and the looper
        // idles.
        tabs.getTabAt(1)!!.select()
        idle()
        assertTrue(texts(root(detail)).contains("1 liter"))
        tap(root(detail), detail.getString(R.string.home_share))
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        tap(root(detail), detail.getString(R.string.home_buy_product))
        val buy = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, buy.action)
        // The shared text must end with the exact link that buy opens, and that link must end in
        // page/product?id=1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(buy.dataString!!))
        assertTrue(buy.dataString!!.endsWith("page/product?id=1"))
        tap(root(detail), detail.getString(R.string.home_play_video))
        // Play video must start an intent whose data is the product's video address.
        assertEquals("https://www.youtube.com/watch?v=lantai-wangi", shadowOf(detail).nextStartedActivity.dataString)
    }
}
