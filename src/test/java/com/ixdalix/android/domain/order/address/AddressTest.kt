/*
 * Robolectric tests of saved addresses against a server started before each test. The first test
 * uses the list screen: it sets a default, deletes with a two-dialog confirm, returns a picked
 * address as the activity result, and returns RESULT_CANCELED on back. The second test opens the
 * detail screen from the list footer. It checks validation errors, fills the address from the
 * device location on a faked GoogleMap, replaces it through the place search screen and saves a
 * tower address. It then edits that address from the list. Screens started for a result are
 * launched by hand from the recorded intent, and their results are fed back with receiveResult.
 */
package com.ixdalix.android.domain.order.address

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.google.gson.JsonObject
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.order.address.details.AddressDetailActivity_
import com.ixdalix.android.domain.order.common.OrderFixture.customer
import com.ixdalix.android.domain.order.common.OrderFixture.tap
import com.ixdalix.android.domain.order.common.OrderFixture.views
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The saved addresses: the list (pick, default, delete) and the detail screen (add on the map, edit). */
@RunWith(RobolectricTestRunner::class)
class AddressTest {

    @Before
    fun server() {
        StandInServer.start()
    }

    /**
     * Waits until the customer's seeded address text shows, so callers act on a loaded list.
     */
    private fun list(): AddressListActivity_ {
        val screen = start<AddressListActivity_>(AddressListActivity_.intent(app).get())
        StandInServer.await { texts(screen.window.decorView).any { it.contains("Kemang") } }
        return screen
    }

    /**
     * Finds the address_name TextView whose text equals name and returns its parent, so the name
     * must sit directly in the row view. The result is null when no row has that name.
     */
    private fun rowView(screen: Activity, name: String): View? =
        views(screen.window.decorView).firstOrNull { it.id == R.id.address_name && (it as TextView).text == name }?.parent as View?

    /** The action (set_default, remove, edit) on the row of the named address. */
    private fun row(screen: Activity, name: String, action: Int) = tap(rowView(screen, name)!!, action)

    /** Taps the confirm button of the dialog on top and lets its dismissal run. */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.confirm_button)!!.performClick()
        // Moves the main looper on two seconds, so a dismissal posted with a delay has run before
        // the next dialog is looked up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    @Test
    fun listSetsTheDefaultDeletesAndHandsBackThePickedAddress() {
        customer()
        // Adds a second address through the API, so there is a row besides the customer's seeded
        // one to make default, keep and pick.
        call("POST", "address", JsonObject().apply {
            addProperty("name", "Kantor"); addProperty("google_address", "Jl. Sudirman Kav. 52, Jakarta Pusat"); addProperty("detail", "Lantai 5")
            addProperty("latitude", -6.2250); addProperty("longitude", 106.8090)
        })
        val screen = list()
        StandInServer.await { texts(screen.window.decorView).contains("Kantor") }
        row(screen, "Kantor", R.id.set_default)
        // The main_addres marker appears on the new default's row once the server has accepted the
        // change.
        StandInServer.await { rowView(screen, "Kantor")?.findViewById<View>(R.id.main_addres)?.isShown == true }
        row(screen, "Rumah", R.id.remove)
        // Deleting takes two confirms: first the question, then the success dialog. The row
        // disappears only after the second confirm.
        confirm()
        StandInServer.await { ShadowDialog.getLatestDialog()?.isShowing == true && texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Alamat Berhasil Dihapus") }
        confirm()
        StandInServer.await { !texts(screen.window.decorView).contains("Rumah") }

        // Tapping a row body picks it, putting the address in the "selectedAddress" extra with
        // RESULT_OK.
        rowView(screen, "Kantor")!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Kantor", shadowOf(screen).resultIntent.getParcelableExtra<AddressResponse>("selectedAddress")!!.name)

        val again = start<AddressListActivity_>(AddressListActivity_.intent(app).get())
        StandInServer.await { texts(again.window.decorView).contains("Kantor") }
        row(again, "Kantor", R.id.remove)
        confirm()
        StandInServer.await { ShadowDialog.getLatestDialog()?.isShowing == true && texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Alamat Berhasil Dihapus") }
        confirm()
        StandInServer.await { !texts(again.window.decorView).contains("Kantor") }
        // Back after deleting, with no pick, leaves the result as RESULT_CANCELED.
        again.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
    }

    /** Plays the Maps SDK's part (it can't draw under Robolectric): a map over Jakarta. */
    private fun map(): GoogleMap {
        // Builds a dynamic proxy for a delegate interface. Methods the answer does not handle
        // return false, 0 or 0f for boolean, int and float, because a null would fail when
        // unboxed. Any other return type gets null.
        fun <T> fake(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            answer(m.name, args ?: arrayOf()) ?: when (m.returnType) {
                java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; java.lang.Float.TYPE -> 0f; else -> null
            }
        })
        // CameraUpdateFactory.zza is given a delegate whose every method wraps its first argument,
        // or a new Object, in an ObjectWrapper. This lets camera moves on the map build without
        // the real SDK.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate::class.java) { _, args -> ObjectWrapper.wrap(args.firstOrNull() ?: Any()) })
        val sw = LatLng(-6.30, 106.70)
        val ne = LatLng(-6.10, 106.90)
        // Every corner of the visible region comes from sw and ne, and the bounds span latitudes
        // -6.30 to -6.10 and longitudes 106.70 to 106.90. The camera point (-6.2607, 106.8137)
        // lies inside those bounds.
        val projection = fake(IProjectionDelegate::class.java) { name, _ ->
            if (name == "getVisibleRegion") VisibleRegion(LatLng(sw.latitude, ne.longitude), ne, sw, LatLng(ne.latitude, sw.longitude), LatLngBounds(sw, ne)) else null
        }
        // The map answers only for its projection and its camera position at zoom 16. Every other
        // call falls through to the proxy defaults.
        return GoogleMap(fake(IGoogleMapDelegate::class.java) { name, _ ->
            when (name) {
                "getProjection" -> projection
                "getCameraPosition" -> CameraPosition(LatLng(-6.2607, 106.8137), 16f, 0f, 0f)
                else -> null
            }
        })
    }

    @Test
    fun addingAnAddressLocatesGeocodesSearchesAPlaceAndSaves() {
        customer()
        val list = list()
        tap(list.window.decorView, R.id.addAddressFooter)
        val asked = shadowOf(list).nextStartedActivityForResult
        val screen = start<AddressDetailActivity_>(asked.intent)
        val root = screen.window.decorView
        assertTrue(texts(root).contains("Tambah Alamat"))

        // Saving with nothing filled in sets errors on the address field and the name field, and
        // sends no request.
        tap(root, R.id.save)
        assertEquals("Pilih alamat terlebih dahulu", screen.addressField.error.toString())
        assertEquals(app.getString(R.string.error_field_required), screen.addressName.error.toString())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The last known GPS location uses the same coordinates as the map camera. Permission is
        // granted first, so the screen can read the location once onMapReady runs.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.2607; longitude = 106.8137; time = System.currentTimeMillis() }
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        screen.onMapReady(map())
        // The screen geocodes that location and fills the address field with a street address.
        StandInServer.await { screen.addressField.editText!!.text.isNotEmpty() }
        assertTrue(screen.addressField.editText!!.text.startsWith("Jl. "))

        screen.addressField.editText!!.performClick()
        idle()
        val search = shadowOf(screen).nextStartedActivityForResult
        // The search screen's class is loaded by name from the recorded intent. It is built with
        // that intent, so it reads the same extras as it would when started for real.
        val places = Robolectric.buildActivity(Class.forName(search.intent.component!!.className).asSubclass(Activity::class.java), search.intent).setup().get()
        // Only the first EditText and the first ListView are used: the query field and the result
        // list.
        views(places.window.decorView).filterIsInstance<EditText>().first().setText("Grand Indonesia")
        val found = views(places.window.decorView).filterIsInstance<ListView>().first()
        StandInServer.await { found.adapter.count > 0 }
        found.performItemClick(null, 0, 0)
        StandInServer.await { places.isFinishing }
        // Passes the search screen's own result code and data back. The detail screen then fills
        // the address and the place name from them.
        shadowOf(screen).receiveResult(search.intent, shadowOf(places).resultCode, shadowOf(places).resultIntent)
        idle()
        assertEquals("Jl. M.H. Thamrin No.1, Jakarta Pusat, DKI Jakarta, Indonesia", screen.addressField.editText!!.text.toString())
        assertEquals("Grand Indonesia", screen.addressName.editText!!.text.toString())

        screen.addressName.editText!!.setText("Kantor")
        screen.detailField.editText!!.setText("Lantai 5")
        StandInServer.await { screen.buildingType.adapter != null }
        // The drop-down's tap on its fifth row, "Gedung (tower)".
        screen.buildingType.onItemClickListener.onItemClick(null, null, 4, 4)
        // towerContainer turns visible only for the building type picked above. The tower and unit
        // fields filled next live inside it.
        assertEquals(View.VISIBLE, screen.towerContainer.visibility)
        screen.towerNameField.editText!!.setText("Tower A")
        screen.unitNumberField.editText!!.setText("12B")
        tap(root, R.id.save)
        StandInServer.await { ShadowDialog.getLatestDialog()?.isShowing == true && texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Tambah Alamat Berhasil") }
        confirm()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // The detail screen's result is handed back with no data. The list then reloads and shows
        // the new address.
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null)
        StandInServer.await { texts(list.window.decorView).contains("Kantor") }
        row(list, "Kantor", R.id.edit)
        val edit = start<AddressDetailActivity_>(shadowOf(list).nextStartedActivityForResult.intent)
        assertTrue(texts(edit.window.decorView).contains("Ubah Alamat"))
        // The edit screen opens with the saved detail already filled in, and its title is
        // different from the one on the add screen.
        assertEquals("Lantai 5", edit.detailField.editText!!.text.toString())
        edit.detailField.editText!!.setText("Lantai 7")
        tap(edit.window.decorView, R.id.save)
        StandInServer.await { ShadowDialog.getLatestDialog()?.isShowing == true && texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Update Alamat Berhasil") }
        confirm()
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
    }
}
