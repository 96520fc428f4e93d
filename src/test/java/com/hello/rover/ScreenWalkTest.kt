package com.hello.rover

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The program on a phone of 360x740 dp (1080x2220 px), walked by touch from its start: the consent,
 * the map tab and the city page, the "me" tab and the settings, about and login pages it opens, and
 * the middle tab's page. Each control on the way is shown, has a size, lies on the screen, and a
 * touch at its middle does what the control is for.
 */
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class ScreenWalkTest : ProgramHost() {

    @Test
    fun eachScreenWithinThreeTouchesIsUsableByTouch() {
        val controller = launch()
        val home = controller.get()
        val consent = ShadowDialog.getLatestDialog()
        usable(consent.window!!.decorView, R.id.rover_privacy_agree, R.id.rover_privacy_disagree)
        touch(consent.window!!.decorView, R.id.rover_privacy_agree)
        controller.pause().resume()
        idle()
        assertFalse(consent.isShowing)

        usable(home.window.decorView, R.id.ll_city_select_button, R.id.tab_bottom_search_view, R.id.rover_map_search_icon,
            R.id.rover_map_global_icon, R.id.rover_map_self_icon, R.id.rover_map_share, R.id.rover_map_xinyuan_cl, R.id.destinationTl)
        touch(home.window.decorView, R.id.ll_city_select_button)
        usable(open("com.eltatra.business.cityselect.RoverCitySelectActivity").window.decorView, R.id.rover_city_search_input)

        val tabs = home.findViewById<ViewGroup>(R.id.register_tab_llt)
        (0 until tabs.childCount).forEach { usable(tabs.getChildAt(it)) }
        touch(home.window.decorView, tabs.getChildAt(2))
        usable(home.window.decorView, R.id.userinfo_username, R.id.iv_mine_setting, R.id.iv_mine_scan, R.id.cl_userinfo_xinyuan, R.id.myOrderCv)

        touch(home.window.decorView, R.id.iv_mine_setting)
        val settings = open("com.eltatra.business.activity.RoverSettingActivity")
        usable(settings.window.decorView, R.id.left_img, R.id.ll_user_protocol, R.id.ll_privacy, R.id.ll_seting_about_app)
        touch(settings.window.decorView, R.id.ll_seting_about_app)
        open("com.eltatra.business.activity.UserAboutActivity")

        touch(home.window.decorView, R.id.userinfo_username)
        val login = open("com.cytavel.userbundle.business.login.LoginActivity")
        usable(login.window.decorView, R.id.loginCloseIv, R.id.mobilePhoneEdt, R.id.loginTv, R.id.protocolCheckIv, R.id.agreementTv)

        touch(home.window.decorView, tabs.getChildAt(1))
        // the page's WebView fills web_layout (a WebView under Robolectric measures no size of its own)
        val web = open("com.eltatra.support.scope.activity.RoverWebActivity").findViewById<ViewGroup>(R.id.web_layout)
        usable(web)
        assertTrue((0 until web.childCount).any { web.getChildAt(it) is WebView })
    }

    /** Each view is shown, has a size and lies whole on the 1080x2220 screen. */
    private fun usable(root: View, vararg ids: Int) = ids.forEach { usable(root.findViewById<View>(it)) }

    private fun usable(view: View) {
        val name = view.resources.getResourceEntryName(view.id.takeIf { it > 0 } ?: android.R.id.empty)
        assertTrue("$name is not shown", view.isShown)
        val place = Rect()
        assertTrue("$name is 0 px or off the screen", view.getGlobalVisibleRect(place) && place.width() > 0 && place.height() > 0)
        val onScreen = IntArray(2).also { view.getLocationOnScreen(it) }
        assertTrue("$name lies off the screen at $place", onScreen[0] >= 0 && onScreen[1] >= 0 &&
            onScreen[0] + view.width <= 1080 && onScreen[1] + view.height <= 2220)
    }

    private fun touch(root: View, id: Int) = touch(root, root.findViewById<View>(id))

    /** A finger down and up at the view's middle, dispatched from the window's root as Android does. */
    private fun touch(root: View, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** Opens the page the last touch started, which is to be the named one. */
    private fun open(className: String): Activity {
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(className, started?.component?.className)
        @Suppress("UNCHECKED_CAST")
        val page = Robolectric.buildActivity(Class.forName(className) as Class<Activity>, started).setup().get()
        // the next frames lay out what the page added as it opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return page
    }
}
