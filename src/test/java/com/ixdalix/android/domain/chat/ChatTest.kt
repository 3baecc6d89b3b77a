/*
 * Exercises the chat list screen, the older chat tab fragment, the promotion broadcasts and the
 * chat room. These run against StandInServer and SendBird calls that the tests make themselves. An
 * order from newOrder gives a channel whose URL is the order id and whose other member is the
 * order's cleaner, and orderDetail supplies the cleaner fields that are used to find rows and to
 * build ChatDetail. In the room test, SendBird.connect sets which user the following SDK calls act
 * as. So the test connects as the customer to create the channel, then as the cleaner to write in
 * it, before the room opens.
 */
package com.ixdalix.android.domain.chat

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.domain.account.AccountFixture
import com.ixdalix.android.domain.account.AccountFixture.app
import com.ixdalix.android.domain.account.AccountFixture.call
import com.ixdalix.android.domain.account.AccountFixture.orderDetail
import com.ixdalix.android.domain.account.AccountFixture.host
import com.ixdalix.android.domain.account.AccountFixture.idle
import com.ixdalix.android.domain.account.AccountFixture.newOrder
import com.ixdalix.android.domain.account.AccountFixture.newUser
import com.ixdalix.android.domain.account.AccountFixture.nextStarted
import com.ixdalix.android.domain.account.AccountFixture.row
import com.ixdalix.android.domain.account.AccountFixture.rowTexts
import com.ixdalix.android.domain.account.AccountFixture.start
import com.ixdalix.android.domain.account.AccountFixture.texts
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.mychat.MyChatActivity_
import com.ixdalix.android.domain.mychat.MyChatFragment_
import com.ixdalix.android.domain.mychat.broadcast.BroadcastActivity_
import com.ixdalix.android.testing.StandInServer
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelParams
import com.sendbird.android.SendBird
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat list (screen and tab), the promotion broadcasts and the chat room with a cleaner. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * JUnit runs this before every test, so each test starts from the state AccountFixture.server
     * sets up.
     */
    @Before
    fun server() = AccountFixture.server()


    @Test
    fun chatListShowsTheCleanersChannelAndThePromotion() {
        newUser("Citra Chat")
        val order = newOrder()["order_id"].asInt
        val list = start<MyChatActivity_>(MyChatActivity_.intent(app).get())
        // The channels and the promotion load asynchronously. Waiting for "Promo" and then calling
        // idle() lets the rows bind before they are searched.
        StandInServer.await { texts(list.window.decorView).contains("Promo") }
        val rows = list.findViewById<RecyclerView>(R.id.rv_channel_chat_list)
        idle()
        row(rows, orderDetail(order)["cleaner_name"].asString).performClick()
        val chat = nextStarted()!!.getParcelableExtra<ChatDetail>("chatDetail")!!
        // The chat opened from the cleaner's row uses the order id, as a string, for its channel
        // URL.
        assertEquals("$order", chat.channelUrl)
        assertTrue(chat.userId.startsWith("cleaner_"))
        // The promotion entry opens the broadcasts with senderName "Promo".
        list.findViewById<View>(R.id.layoutPromotion).performClick()
        assertEquals("Promo", nextStarted()!!.getStringExtra("senderName"))

        // The old tab shows the same.
        val tab = host(MyChatFragment_.builder().build()).supportFragmentManager.fragments[0].requireView()
        // The older tab must show the same promotion and the same channel, with the channel row
        // found by the cleaner's full name taken from the list.
        StandInServer.await { texts(tab).contains("Promo") }
        assertTrue(texts(tab.findViewById(R.id.channel_list)).contains(chat.fullName))
        tab.findViewById<View>(R.id.promotion_container).performClick()
        assertEquals("Promo", nextStarted()!!.getStringExtra("senderName"))
    }

    @Test
    fun noOrderMeansNoChannel() {
        newUser("Tanpa Order")
        val list = start<MyChatActivity_>(MyChatActivity_.intent(app).get())
        // The container turning visible marks the end of loading. With no order there is no
        // channel, so the error view takes the list's place.
        StandInServer.await { list.findViewById<View>(R.id.chat_list_container).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.channel_error_view).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.rv_channel_chat_list).visibility)
    }

    @Test
    fun broadcastsShowUnderDateTitlesAndOpenTheScreenTheyName() {
        newUser("Dina Promo")
        val screen = start<BroadcastActivity_>(BroadcastActivity_.intent(app).senderName("Promo").get())
        val list = screen.findViewById<RecyclerView>(R.id.data_list)
        // Two broadcasts, each under its own date title, make 4 items, so waiting for 4 means both
        // days have loaded.
        StandInServer.await { list.adapter!!.itemCount == 4 }
        assertTrue(texts(screen.findViewById(R.id.toolbar)).contains("Promo"))
        // Two broadcasts on two days: each under its own date title.
        val shown = rowTexts(list)
        assertTrue(shown.containsAll(listOf("Rawat AC Anda sebelum musim panas", "Diskon 20% General Cleaning dengan kode HEMAT20")))
        // The two rows ending in "2024" are the two date titles.
        assertEquals(2, shown.count { it.endsWith("2024") })
        row(list, "Rawat AC").performClick()
        assertTrue(nextStarted()!!.component!!.className.endsWith("PromoActivity_"))
        row(list, "HEMAT20").performClick()
        // Each broadcast opens the screen its text names: the AC message opens PromoActivity_, and
        // the HEMAT20 message opens GeneralCleaningActivity_.
        assertTrue(nextStarted()!!.component!!.className.endsWith("GeneralCleaningActivity_"))
        // A date title opens nothing.
        row(list, "2024").performClick()
        assertEquals(null, nextStarted())
    }

    @Test
    fun chatRoomShowsHistorySendsMaskedMessagesAndShowsTyping() {
        // The customer's chat id is "cust_" followed by what newUser returns, and the test
        // connects as that id before it creates the channel.
        val me = "cust_" + newUser("Eko Chat")
        val order = newOrder()["order_id"].asInt
        val detail = orderDetail(order)
        val cleaner = detail["cleaner_message_user_id"].asString
        // The cleaner has written in the order's channel before the user opens it.
        var channel: GroupChannel? = null
        SendBird.connect(me) { _, _ -> }
        // Each connect is followed by idle() so that its callback runs before the next SDK call.
        // The channel is also only assigned in the createChannel callback, so the !! below relies
        // on the idle() after it.
        idle()
        // The channel URL is set to the order id with isDistinct false, so a room given a
        // ChatDetail with the same order id finds this exact channel.
        GroupChannel.createChannel(GroupChannelParams().apply { addUserId(cleaner); channelUrl = "$order"; isDistinct = false }) { c, _ -> channel = c }
        idle()
        SendBird.connect(cleaner) { _, _ -> }
        idle()
        // The message is sent while connected as the cleaner, so it is already in the history as
        // the cleaner's before the room opens.
        channel!!.sendUserMessage("Saya sudah di jalan") { _, _ -> }
        idle()

        val room = start<ChatActivity>(ChatActivity_.intent(app)
            .chatDetail(ChatDetail("$order", detail["ref_no"].asString, detail["cleaner_name"].asString, detail["cleaner_avatar"].asString, cleaner)).get())
        val messages = room.findViewById<RecyclerView>(R.id.chatList)
        StandInServer.await { texts(messages).contains("Saya sudah di jalan") }
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.chatContainer).visibility)
        assertTrue(texts(room.findViewById(R.id.toolbar)).contains(detail["cleaner_name"].asString))

        // A phone number is masked before it is sent.
        room.findViewById<EditText>(R.id.messageBox).setText("Telepon saya di 0812-3456-7890 ya")
        room.findViewById<View>(R.id.sendMessage).performClick()
        StandInServer.await { texts(messages).any { it.contains("********") } }
        assertFalse(texts(messages).any { it.contains("3456") })
        // The box is cleared once the message is sent.
        assertEquals("", room.findViewById<EditText>(R.id.messageBox).text.toString())
        assertEquals(listOf("Saya sudah di jalan", "Telepon saya di  ******** ya"), channel!!.messages.map { (it as com.sendbird.android.UserMessage).message })

        // The cleaner types: the room says so.
        SendBird.connect(cleaner) { _, _ -> }
        idle()
        channel!!.startTyping()
        SendBird.connect(me) { _, _ -> }
        idle()
        room.findViewById<EditText>(R.id.messageBox).setText("o")
        idle()
        assertTrue(texts(room.findViewById(R.id.toolbar)).contains("sedang mengetik…"))
    }

    @Test
    fun chatRoomWithoutAChatAccountShowsTheErrorView() {
        newUser("Tanpa Akun Chat")
        // An empty messageId leaves the user without a chat account. The room must show its error
        // view with the loading view gone, even for the channel "order_0".
        UserUtil.getInstance(app).messageId = ""
        val room = start<ChatActivity>(ChatActivity_.intent(app).chatDetail(ChatDetail("order_0", "ORD0", "Siti", AccountFixture.call("GET", "profile")["data"].asJsonObject["avatar"].asString, "cleaner_1")).get())
        StandInServer.await { room.findViewById<View>(R.id.errorView).visibility == View.VISIBLE }
        assertEquals(View.GONE, room.findViewById<View>(R.id.loadingChat).visibility)
    }
}
