/*
 * Turns incoming Firebase data messages into system notifications and passes refreshed push tokens
 * on to SendBird and the app's API. A payload with a "sendbird" key becomes a chat notification
 * that opens the chat screen. Any other payload becomes a notification that opens an order, a
 * promo or the main screen, chosen by its "type". Both paths post on the "NotifKNC" channel with
 * the same bundled sound, a request code from 0 to 999 and a notification id from 65 to 79.
 * onNewToken forwards a token only for a logged-in user and retries the SendBird connection while
 * fewer than three attempts have failed on this service instance.
 */
package com.ixdalix.android.service.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.ixdalix.android.R
import com.ixdalix.android.domain.chat.ChatActivity_
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.initial.MainActivity_
import com.ixdalix.android.domain.myorders.details.NewOrderDetailActivity_
import com.ixdalix.android.domain.promo.promodetails.NewPromoDetailActivity_
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.login.FcmForm
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.SendBird
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Random

class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Only the data map is read here.
        val title = message.data["title"]
        val body = message.data["body"]
        val id = message.data["id"]
        val type = message.data["type"]
        val chatMessage = message.data["sendbird"]

        // The presence of the "sendbird" key alone picks the chat path, even when title, body or
        // type are also present.
        if (chatMessage != null) {
            // get string information > convert to JsonObject
            val sendbirdJson = JsonParser().parse(chatMessage).asJsonObject
            val channelDetailsJson = sendbirdJson["channel"].asJsonObject
            val senderJson = sendbirdJson["sender"].asJsonObject

            // store chat data toDetail
            val messageUrl = channelDetailsJson["channel_url"].asString
            val channelName = channelDetailsJson["name"].asString
            // The sender's name becomes the notification title and the message text becomes its
            // body.
            val sender = senderJson["name"].asString
            val content = sendbirdJson["message"].asString
            val avatar = senderJson["profile_url"].asString
            val userId = senderJson["id"].asString

            sendChatNotification(messageUrl, channelName, sender, content, avatar, userId)
        } else {
            // A missing title falls back to the app name, so sendNotification drops only messages
            // that lack a body, an id or a type.
            sendNotification(id, title ?: getString(R.string.app_name), body, type)
        }
    }

    /**
     * Counts failed SendBird connect attempts. It lives on the service instance and only grows, so
     * once it reaches 3, later tokens go straight to the API.
     */
    private var sendBirdConnectCounter = 0
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        val isLoggedIn =
            UserUtil.getInstance(this).isLoggedIn
        // Tokens issued while logged out are not sent anywhere here.
        if (isLoggedIn) sendToken(token)
    }

    private fun sendToken(fcmToken: String) {
        val serviceApi = ApiService.create(this)
        // The token is saved locally before any network step.
        UserUtil.getInstance(this).currentFcm = fcmToken

        // Trace: connecting fails with the counter at 0, 1 and 2; each failure adds one and calls
        // sendToken again. On the fourth call the counter is 3, and the else branch posts the
        // token to the API without SendBird.
        if (sendBirdConnectCounter < 3)
            SendBird.connect(UserUtil.getInstance(this).messageId) { _, e ->
                if (e != null) {
                    sendBirdConnectCounter += 1
                    sendToken(fcmToken)
                } else {
                    SendBird.registerPushTokenForCurrentUser(fcmToken) { _, e1 ->
                        if (e1 != null) return@registerPushTokenForCurrentUser

                        // The request runs on a new thread and is observed on the main thread.
                        val call = serviceApi.updateFcm(FcmForm(fcmToken))
                        call
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    }
                }
            }
        else {
            val call = serviceApi.updateFcm(FcmForm(fcmToken))
            call
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }

    /**
     * Posts a notification that opens ChatActivity_ with this chat's ChatDetail when tapped.
     */
    private fun sendChatNotification(
        chatUrl: String,
        channelName: String,
        title: String,
        message: String,
        avatar: String,
        userId: String
    ) {

        // Request codes from 0 to 999 usually keep PendingIntents for different notifications
        // apart. Two that draw the same code share one PendingIntent, and FLAG_UPDATE_CURRENT
        // gives it the newer extras.
        val requestCode = (Math.random() * 1000).toInt()
        val chatDetail = ChatDetail(chatUrl, channelName, title, avatar, userId)
        val intent = ChatActivity_
            .intent(this)
            .chatDetail(chatDetail)
            .get()

        // Builds an android.resource URI from the package name and the raw resource id.
        val soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.rpg_preview)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Before Android O the channel id is ignored, and the sound set on the builder applies
        // directly.
        val notification = NotificationCompat.Builder(this, "NotifKNC")
        notification
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_logo_knc))
            .setSmallIcon(R.drawable.ic_status_logo)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(soundUri)

        // Pending Intent untuk Callback ketika User Click/Tap Notification Pada Notification List
        notification.setContentIntent(
            PendingIntent.getActivity(
                this,
                requestCode,
                intent,

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        // Lets a long message expand in full instead of being cut to one line.
        if (!TextUtils.isEmpty(message)) {
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.setBigContentTitle(title)
            bigTextStyle.bigText(message)
            notification.setStyle(bigTextStyle)
        }

        // From Android O on, sound, lights and vibration come from the channel, not from the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "NotifKNC",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )

            val audioAttributes = AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            notificationChannel.description = message
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.setSound(soundUri, audioAttributes)
            notificationChannel.enableVibration(true)
            // Values are in milliseconds: wait 100, vibrate 300, wait 200, vibrate 300.
            notificationChannel.vibrationPattern = longArrayOf(100, 300, 200, 300)

            // Creating a channel whose id already exists changes only its name and description.
            // The sound, lights and vibration set the first time "NotifKNC" was created stay in
            // force for both methods.
            notificationManager.createNotificationChannel(notificationChannel)

            // Chat notifications share the "message" group, while sendNotification groups by type.
            notification.setGroup("message")

            notification.setChannelId("NotifKNC")
        }

        // nextInt(15) gives 0 to 14, so ids run from 65 to 79. Posting an id that is still shown
        // replaces that notification, including one from the other path.
        val notificationId = Random().nextInt(15) + 65
        notificationManager.notify(notificationId, notification.build())
    }

    // Fungsi sederhana untuk mendapatkan data dan mengolahnya menjadi notifikasi
    private fun sendNotification(notifId: String?, title: String?, message: String?, type: String?) {
        // Drops the message silently if any field is null.
        if (message == null || notifId == null || title == null || type == null) return
        val requestCode = (Math.random() * 1000).toInt()
        // For "order" and "promo" the id must be a decimal integer, or toInt throws and nothing is
        // posted.
        val intent: Intent = when (type) {
            "order" -> {
                // Callback pada Order Detail Jika type == order
                NewOrderDetailActivity_
                    .intent(this)
                    .id(notifId.toInt())
                    .get()
            }
            "promo" -> {
                // Callback pada Promo Detail Jika type == promo
                NewPromoDetailActivity_
                    .intent(this)
                    .promoId(notifId.toInt())
                    .get()
            }
            else -> {
                // Callback pada Home Jika Notif Tidak Ada Kategorinya
                MainActivity_
                    .intent(this)
                    .get()
            }
        }

        val soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.rpg_preview)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Puts the target's declared parent activities beneath it, so pressing Back from the
        // opened screen goes through them.
        val taskStackBuilder = TaskStackBuilder.create(this)
        taskStackBuilder.addNextIntentWithParentStack(intent)

        // Pending Intent untuk Callback ketika User Click/Tap Notification Pada Notification List
        val pendingIntent = taskStackBuilder.getPendingIntent(
            requestCode,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        // From Android O on, the builder needs the channel id, so the two branches build the
        // notification differently.
        val notificationBuilder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = Notification.Builder(this, "NotifKNC")
            builder
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_logo_knc))
                .setSmallIcon(R.drawable.ic_status_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // muncul di screen hp
            if (!TextUtils.isEmpty(message)) {
                val bigTextStyle = Notification.BigTextStyle()
                bigTextStyle.setBigContentTitle(title)
                bigTextStyle.bigText(message)
                builder.setStyle(bigTextStyle)
            }

            // muncul pada notification list
            val notificationChannel = NotificationChannel(
                "NotifKNC",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )

            val audioAttributes = AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            notificationChannel.description = message
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.setSound(soundUri, audioAttributes)
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 300, 200, 300)

            notificationManager.createNotificationChannel(notificationChannel)

            // Grouping by type keeps order notifications apart from promo ones.
            builder.setGroup(type)
            builder.setChannelId("NotifKNC")
        } else {
            val builder = Notification.Builder(this)
            builder
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_logo_knc))
                .setSmallIcon(R.drawable.ic_status_logo)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // AudioAttributes exist only from Lollipop; older versions take the plain sound URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val attribute = AudioAttributes
                    .Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()

                builder.setSound(soundUri, attribute)
            } else {
                builder.setSound(soundUri)
            }

            // On this path the message is shown only through the big text style, since no content
            // text is set.
            if (!TextUtils.isEmpty(message)) {
                val bigTextStyle = Notification.BigTextStyle()
                bigTextStyle.setBigContentTitle(title)
                bigTextStyle.bigText(message)
                builder.setStyle(bigTextStyle)
            }

            builder
        }

        val notificationId = Random().nextInt(15) + 65
        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
