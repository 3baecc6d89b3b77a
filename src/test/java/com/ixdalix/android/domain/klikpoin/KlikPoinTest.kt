/*
 * Tests the points balance, coupon exchange and history on both the new and old screens, plus the
 * guest case. After newUser, buyPrepaid gives the account 250 bonus points. One coupon exchange
 * brings the balance to 50, so a coupon costs 200 and a second exchange is refused. The new
 * screens start the coupon detail for a result, and the test must pass that result back itself.
 * The old detail screen finishes instead of returning a result.
 */
package com.ixdalix.android.domain.klikpoin

import android.app.Activity
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.awaitText
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.host
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.home.HomeFixture.buyPrepaid
import com.ixdalix.android.domain.home.HomeFixture.confirm
import com.ixdalix.android.domain.home.HomeFixture.root
import com.ixdalix.android.domain.home.HomeFixture.tap
import com.ixdalix.android.domain.home.HomeFixture.tapId
import com.ixdalix.android.domain.klikpoin.detail.KlikPoinActivity_
import com.ixdalix.android.domain.klikpoin.detailkupon.DetailKuponActivity_
import com.ixdalix.android.domain.klikpoin.detailkupon.NewDetailKuponActivity_
import com.ixdalix.android.domain.klikpoin.riwayat.NewRiwayatActivity_
import com.ixdalix.android.domain.klikpoin.riwayat.RiwayatActivity_
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Points: balance and coupons, exchange and history, new and old screens. */
@RunWith(RobolectricTestRunner::class)
class KlikPoinTest {

    @Test
    fun newScreensTradeACouponReloadTheBalanceAndShowTheHistory() {
        newUser()
        buyPrepaid()
        val screen = start<KlikPoinActivity_>(KlikPoinActivity_.intent(app).get())
        awaitText({ root(screen) }, "250 Poin")
        tapId(root(screen), R.id.btn_detail)
        val coupon = shadowOf(screen).nextStartedActivityForResult
        val detail = start<NewDetailKuponActivity_>(coupon.intent)
        awaitText({ root(detail) }, "Voucher GC Rp 20.000")
        tap(root(detail), detail.getString(R.string.label_poin_exchange))
        // The first confirm accepts the exchange prompt. The second, after the success dialog,
        // closes it and sets RESULT_OK.
        confirm()
        StandInServer.await { dialogTexts().contains(detail.getString(R.string.title_trade_poin_success)) }
        confirm()
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // Robolectric does not deliver the result by itself. Handing it back makes the screen
        // reload the balance: 250 − 200 = 50.
        shadowOf(screen).receiveResult(coupon.intent, Activity.RESULT_OK, null)
        awaitText({ root(screen) }, "50 Poin")

        // Not enough points left for a second one: the server's refusal is shown.
        start<NewDetailKuponActivity_>(coupon.intent).let {
            tap(root(it), it.getString(R.string.label_poin_exchange))
            confirm()
            StandInServer.await { dialogTexts().contains("Poin Anda tidak cukup") }
        }

        tap(root(screen), screen.getString(R.string.title_history_poin))
        val history = start<NewRiwayatActivity_>(shadowOf(screen).nextStartedActivityForResult.intent)
        awaitText({ root(history) }, "Tukar Voucher GC Rp 20.000")
        // The history lists the exchange and the amount of 50 points.
        awaitText({ root(history) }, "50 Poin")
    }

    @Test
    fun oldScreensTradeFromTheCouponDetailAndShowTheHistory() {
        newUser()
        buyPrepaid()
        // The old points tab is a fragment, so it is placed in a host activity before its views
        // can be read.
        val tab = host(KlikPoinFragment_.builder().build())
        awaitText({ root(tab) }, "250 Poin")
        tap(root(tab), tab.getString(R.string.label_poin_exchange))
        val detail = start<DetailKuponActivity_>(nextStarted()!!)
        awaitText({ root(detail) }, "Voucher GC Rp 20.000")
        tap(root(detail), detail.getString(R.string.label_poin_exchange))
        confirm()
        StandInServer.await { dialogTexts().contains(detail.getString(R.string.title_trade_poin_success)) }
        confirm()
        // The old detail screen ends by finishing itself rather than by returning a result.
        StandInServer.await { detail.isFinishing }

        tap(root(tab), tab.getString(R.string.title_history_poin))
        val history = start<RiwayatActivity_>(nextStarted()!!)
        // The old history lists the bonus entry from the prepaid package that buyPrepaid bought.
        awaitText({ root(history) }, "Bonus poin Paket Kantor 40 Jam")
    }

    @Test
    fun guestIsAskedToLogIn() {
        // Signing out leaves no session, so the tab shows a login button instead of a balance.
        com.ixdalix.android.util.UserUtil.getInstance(app).signOut()
        val tab = host(KlikPoinFragment_.builder().build())
        tap(root(tab), tab.getString(R.string.home_login))
        assertEquals("com.ixdalix.android.domain.directlogin.DirectLoginActivity_", nextStarted()!!.component!!.className)
    }
}
