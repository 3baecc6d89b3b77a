/*
 * Checks a guest's path on the old air conditioner screen: the identity screen's field errors and
 * the identity it hands back, then the address checks of the map box. The test runs sync instead
 * of signing in a customer. The GuestIdentityActivity_ that the identity box starts is answered
 * inside answer, and the test then looks for the returned name and phone on the order screen.
 */
package com.ixdalix.android.domain.order.identitas

import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.dialogTexts
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.airconditioner.AirConditionerActivity_
import com.ixdalix.android.domain.order.common.OrderFixture.answer
import com.ixdalix.android.domain.order.common.OrderFixture.sync
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A guest's order screen: the identity screen and the map address box. */
@RunWith(RobolectricTestRunner::class)
class GuestOrderTest {

    /**
     * Set up through AccountFixture.server() rather than StandInServer.start(), unlike the other
     * order tests.
     */
    @Before
    fun server() = AccountFixture.server()

    @Test
    fun guestEntersIdentityAndAddressOnTheOldOrderScreen() {
        sync()
        val screen = start<AirConditionerActivity_>(AirConditionerActivity_.intent(app).serviceType(type("AC")).get())
        val root = screen.window.decorView
        tap(screen.findViewById(R.id.identity), R.id.action_btn)
        answer<GuestIdentityActivity_>(screen) { guest ->
            val page = guest.window.decorView
            fun field(id: Int) = guest.findViewById<TextInputLayout>(id)
            // Saving with every field empty must put the required error on the username field.
            tap(page, R.id.save)
            assertEquals(guest.getString(R.string.error_field_required), field(R.id.usernameField).error)
            field(R.id.usernameField).editText!!.setText("Tamu Satu")
            field(R.id.phoneField).editText!!.setText("081200001111")
            // Name and phone are valid here, so the next save can fail only on the email format.
            field(R.id.emailField).editText!!.setText("bukan-email")
            tap(page, R.id.save)
            assertEquals(guest.getString(R.string.error_email_format), field(R.id.emailField).error)
            field(R.id.emailField).editText!!.setText("tamu@contoh.id")
            tap(page, R.id.save)
        }
        // The name and phone typed on the identity screen must show up on the order screen once
        // its result is back.
        assertTrue(texts(root).containsAll(listOf("Tamu Satu", "081200001111")))

        // The map box asks for the address detail first, then (no map position under the phone's
        // stand-in, where Google Maps never gets ready) for the address.
        val detail = screen.findViewById<TextInputLayout>(R.id.details_field)
        tap(root, R.id.goToConfirm)
        // With the address detail empty, going to the confirmation must put the required error on
        // the detail field.
        assertEquals(screen.getString(R.string.error_field_required), detail.error)
        detail.editText!!.setText("Pagar hijau")
        tap(root, R.id.goToConfirm)
        // Once the detail is filled, the next try must fail on the address instead and show the
        // enter-address dialog.
        assertTrue(dialogTexts().contains(screen.getString(R.string.error_enter_address)))
    }
}
