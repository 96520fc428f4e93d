package com.eltatra.business.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ads.utils.AppUtils
import com.cytavel.bundlelibrary.business.view.TopBar
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.cytavel.startup.AppContextHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserAboutActivityTest {

    @Test
    fun settingsAboutShowsTheAppVersionAndIcon_andTheTopBarBackClosesIt() {
        // the launcher icon the device shows for the app: the manifest's android:icon
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(app.applicationInfo.icon))
        AppContextHolder.with(app, true)
        // the settings (no one logged in): the rows under the top bar, the about row among them
        val settings = Robolectric.buildActivity(RoverSettingActivity::class.java).setup().get()
        val aboutRow = settings.findViewById<View>(R.id.ll_seting_about_app)
        assertEquals(View.VISIBLE, aboutRow.visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.user_logout).visibility)
        aboutRow.performClick()
        val started = shadowOf(settings).nextStartedActivity
        assertEquals(UserAboutActivity::class.java.name, started.component?.className)
        val activity = Robolectric.buildActivity(UserAboutActivity::class.java, started).setup().get()

        assertEquals(
            AppUtils.getAppVersionName(activity).orEmpty(),
            activity.findViewById<TextView>(R.id.user_about_app_version).text.toString()
        )
        assertNotNull(activity.findViewById<ImageView>(R.id.user_about_app_logo).drawable)

        activity.findViewById<TopBar>(R.id.topBar).onLeftBackArrowClick()
        assertTrue(activity.isFinishing)
    }
}
