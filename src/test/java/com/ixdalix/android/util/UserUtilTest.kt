/*
 * Checks UserUtil's login state on the Robolectric application. An Auth whose last argument is
 * "guest" leaves isLoggedIn false, while one with "42" sets it and exposes its token. signOut
 * clears both the login and the token.
 */
package com.ixdalix.android.util

import com.ixdalix.android.service.rest.response.Auth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserUtilTest {

    @Test
    fun loginState() {
        val user = UserUtil.getInstance(RuntimeEnvironment.getApplication())
        assertFalse(user.isLoggedIn)
        user.login(Auth("t1", "Bearer", 0, "guest"))
        assertFalse(user.isLoggedIn)
        user.login(Auth("t2", "Bearer", 0, "42"))
        assertTrue(user.isLoggedIn)
        assertEquals("t2", user.token)
        user.signOut()
        assertFalse(user.isLoggedIn)
        assertFalse(user.isTokenAvailable())
    }
}
