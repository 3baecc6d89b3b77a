package com.ixdalix.android.service.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.initial.login
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages: each kind posts its notification, whose tap opens its screen; a new token reaches the server. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MessagingService::class.java).create().get()

    /** Receives the data message: answers its notification's title and text and the intent its tap starts. */
    private fun tap(vararg data: Pair<String, String>): Triple<String?, String?, Intent> {
        val manager = app.getSystemService(NotificationManager::class.java)
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(*data)).build())
        val n = shadowOf(manager).allNotifications.single()
        n.contentIntent.send()
        // The newest start is the screen on top; a parent stack starts its parents before it.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().first()
        return Triple(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString(), started)
    }

    private val Intent.screen get() = component!!.className.substringAfterLast('.')

    @Test
    fun eachMessagePostsItsNotificationAndANewTokenReachesTheServer() {
        val order = tap("type" to "order", "id" to "12", "title" to "Pesanan", "body" to "Petugas sedang menuju lokasi")
        assertEquals("Pesanan" to "Petugas sedang menuju lokasi", order.first to order.second)
        assertEquals("NewOrderDetailActivity_" to 12, order.third.screen to order.third.getIntExtra("id", 0))

        val promo = tap("type" to "promo", "id" to "3", "body" to "Diskon 20%")
        assertEquals("IxdaLix", promo.first)
        assertEquals("NewPromoDetailActivity_" to 3, promo.third.screen to promo.third.getIntExtra("promoId", 0))

        assertEquals("MainActivity_", tap("type" to "info", "id" to "0", "body" to "Halo").third.screen)

        val chat = tap("sendbird" to """{"channel":{"channel_url":"ch-1","name":"Petugas"},"sender":{"name":"Sari","profile_url":"","id":"cl_1"},"message":"Saya sudah sampai"}""")
        assertEquals("Sari" to "Saya sudah sampai", chat.first to chat.second)
        assertEquals("ChatActivity_" to "ch-1", chat.third.screen to chat.third.getParcelableExtra<ChatDetail>("chatDetail")!!.channelUrl)

        // A new token: stored, registered with SendBird and sent to the server for this account.
        StandInServer.start()
        val id = login()
        UserUtil.getInstance(app).setMessageId("cust_$id")
        val token = "fcm-" + System.nanoTime()
        service.onNewToken(token)
        assertEquals(token, UserUtil.getInstance(app).currentFcm)
        // The server keeps the token on the account; read from its state (loaded by the system class loader).
        val users = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader()).getDeclaredField("users").apply { isAccessible = true }
        fun fcm() = JsonParser.parseString(users.get(null).toString()).asJsonArray.map { it.asJsonObject }
            .single { it["id"].asInt == id }["fcm"]?.takeIf { it.isJsonPrimitive }?.asString
        StandInServer.await { fcm() == token }
    }
}
