package com.hello.rover

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.middleware.tablibrary.manager.TabCenter
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the program under Robolectric: the manifest's Application, then its launcher activity
 * (the real classes); saves a picture of the screen to target/screen.png and prints the text of
 * its views. Not a test (its name keeps it out of the test run):
 *
 *     mvn -o -B test -Dtest=StartProgram
 *
 * The env tag comes from the system property "rover.env" (RoverApplicationLike.initEnv); it is
 * "local" unless given, and the "local" gateway's host is the stand-in backend started here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = com.hello.rover.RoverApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    companion object {
        private var backend: GatewayBackend? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            val started = GatewayBackend("startProgramKey0") { it }.start()
            backend = started
            if (System.getProperty("rover.env").isNullOrEmpty()) {
                System.setProperty("rover.env", "local")
            }
            System.setProperty("gateway.local.host", started.url())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: " + app.javaClass.name)
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(activityClass, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        println("Activity: " + activity.javaClass.name)

        showScreen(activity, File("target/screen-consent.png"))
        // The privacy consent: the run answers it as a user would, through its agree button;
        // CytaVelApp then runs the start-up and the home screen builds its tabs.
        val agree = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.findViewById<View>(com.hello.rover.R.id.rover_privacy_agree)
        if (agree != null) {
            println("Consent: agree")
            agree.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            controller.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
            showScreen(activity, File("target/screen.png"))
            // the home shows its tab bar with the map and user tabs
            assertTrue(TabCenter.getInstance().tabs.map { it.info.tabType }.containsAll(listOf("rover_citymap", "rover_user")))
        }
    }

    private fun showScreen(activity: Activity, out: File) {
        val root = activity.window.decorView
        val width = 1080
        val height = 1920
        root.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // a dialog shown over the activity (e.g. the privacy consent) is drawn on top
        val dialog = ShadowDialog.getLatestDialog()
        val dialogRoot = if (dialog != null && dialog.isShowing) dialog.window?.decorView else null
        dialogRoot?.let {
            it.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
            )
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            canvas.save()
            canvas.translate((width - it.measuredWidth) / 2f, (height - it.measuredHeight) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen picture: " + out.absolutePath)

        println("Texts on screen:")
        printTexts(root, "  ")
        dialogRoot?.let {
            println("Dialog:")
            printTexts(it, "  ")
        }
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) {
            println(indent + view.text)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                printTexts(view.getChildAt(i), indent)
            }
        }
    }
}
