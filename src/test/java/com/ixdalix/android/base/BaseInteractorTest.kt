package com.ixdalix.android.base

import android.content.Context
import android.net.ConnectivityManager
import com.ixdalix.android.R
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.login.LoginForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.testing.StandInServer
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** How every request's outcome reaches its callback: success, a refusal, no network. */
@RunWith(RobolectricTestRunner::class)
class BaseInteractorTest {

    private val app = RuntimeEnvironment.getApplication()

    private class Answer : RequestCallback {
        var resp: BaseResponse<*>? = null
        var error: String? = null
        override fun onSuccess(resp: BaseResponse<*>) { this.resp = resp }
        // Keeps only the message; the code is dropped.
        override fun onError(msg: String, code: Int) { error = msg }
    }

    private fun handle(request: (ApiService) -> Observable<*>): Answer {
        val answer = Answer()
        // An empty anonymous subclass is enough to reach handleRequest. A new ApiService is built
        // for each request.
        object : BaseInteractor() {}.handleRequest(request(ApiService.create(app)), app, answer)
        // The callback arrives asynchronously, so the test waits until either field is set.
        StandInServer.await { answer.resp != null || answer.error != null }
        return answer
    }

    @Before
    fun server() {
        StandInServer.start()
    }

    @Test
    fun successRefusalAndNoNetwork() {
        val guest = handle { it.guest() }
        assertEquals("guest", (guest.resp!!.data as Auth).id)
        assertNull(guest.error)

        val refused = handle { it.postLogin(LoginForm("0800000000", "salah")) }
        assertNull(refused.resp)
        assertEquals("Nomor/email atau kata sandi salah", refused.error)

        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the connectivity interceptor throw before anything is sent.
        // The test expects that to reach onError as the app's generic server message.
        shadowOf(manager).setActiveNetworkInfo(null)
        val offline = handle { it.guest() }
        assertNull(offline.resp)
        assertEquals(app.getString(R.string.error_server_message), offline.error)
    }
}
