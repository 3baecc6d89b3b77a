package com.ixdalix.android

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.ixdalix.android.testing.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * The phone's part, no more: starts the launcher (or -Dhost.start=<deep link | activity class> with
 * -Dhost.extra.<key>=<int | true/false | text | class:{json}>), follows each activity the app starts
 * until one stays, prints its class and visible texts and saves a screenshot (-Dhost.png).
 * Server: -Dixdalix.server=<url>, else one started in this JVM. Run: mvn -B test -Dtest=HostRunner
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HostRunner {

    @Test
    fun run() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        // As the phone does at the process start: the manifest's content providers (Picasso's context).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
        val start = System.getProperty("host.start", "")
        // An empty host.start gives the launcher. A value containing ":/" is treated as a
        // deep-link URI. Anything else is taken as an activity class name. A null launch intent
        // skips the loop, and the run fails with "Nothing started".
        var intent: Intent? = when {
            start.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)
            start.contains(":/") -> Intent(Intent.ACTION_VIEW, Uri.parse(start))
            else -> Intent().setClassName(app, start)
        }
        System.getProperties().stringPropertyNames().filter { it.startsWith("host.extra.") }.forEach {
            val key = it.removePrefix("host.extra.")
            val v = System.getProperty(it)
            when {
                // The integer check comes first, so "-5" becomes Int -5, "true" becomes a Boolean
                // and "abc" stays a String. For "Cls:{...}", Gson parses the text after the first
                // ':' into the class named before it. The result is then put as a Parcelable if it
                // is one, otherwise as a Serializable.
                v.matches(Regex("-?\\d+")) -> intent!!.putExtra(key, v.toInt())
                v == "true" || v == "false" -> intent!!.putExtra(key, v.toBoolean())
                v.contains(":{") -> when (val o = Gson().fromJson(v.substringAfter(':'), Class.forName(v.substringBefore(':')))) {
                    is Parcelable -> intent!!.putExtra(key, o)
                    else -> intent!!.putExtra(key, o as Serializable)
                }
                else -> intent!!.putExtra(key, v)
            }
        }
        // host.timeout is in seconds and defaults to 60. For example, 60 gives a deadline of now +
        // 60000 ms, which bounds the whole chain of screens.
        val end = System.currentTimeMillis() + 1000 * System.getProperty("host.timeout", "60").toLong()
        var screen: Activity? = null
        // A screen is started on a phone where the app has started once: the launcher first, for its session.
        var pending = intent.takeIf { start.isNotEmpty() && !start.contains(":/") }
        // The extras stay on pending, and the launcher intent that replaces it carries none.
        if (pending != null) intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo
            // When no activity in the app resolves the intent, the run stops, and screen keeps the
            // previously built activity.
            if (target == null) { println("Leaves the app: $intent"); break }
            println("Starts ${target.name} ${intent.data ?: ""}")
            @Suppress("UNCHECKED_CAST")
            screen = Robolectric.buildActivity(Class.forName(target.name) as Class<Activity>, intent.setClassName(app, target.name)).setup().get()
            // It stays once it has started nothing for 3 s (the server's answers arrive on the main looper).
            intent = null
            val quiet = System.currentTimeMillis() + 3000
            // Waits until an activity is started, 3 s pass, or the overall deadline comes,
            // whichever is first. Idling the looper delivers the server's answers.
            while (intent == null && System.currentTimeMillis() < minOf(quiet, end)) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                Thread.sleep(10)
                intent = shadowOf(app).nextStartedActivity
            }
            // The requested screen is used once, right after the launcher chain settles, and is
            // then cleared.
            if (intent == null) intent = pending.also { pending = null }
        }
        val root = checkNotNull(screen) { "Nothing started" }.window.decorView
        // Only a dialog that is still showing is reported or drawn.
        val dialog = (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.window?.decorView
        println("Screen: ${screen.javaClass.name}${if (screen.isFinishing) " (finishing)" else ""}")
        texts(root).forEach { println("  $it") }
        dialog?.let { d -> println("Dialog:"); texts(d).forEach { println("  $it") } }

        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        // Centers the dialog over the screen before drawing it into the same bitmap.
        dialog?.let { canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f); it.draw(canvas) }
        val png = File(System.getProperty("host.png", "screen.png")).absoluteFile
        png.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        // A TextView counts only if its text is not blank and some part of it is on screen,
        // according to getGlobalVisibleRect.
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() && v.getGlobalVisibleRect(Rect()) })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
