package com.eltatra.business.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ads.utils.AppUtils
import com.cytavel.bundlelibrary.business.view.TopBar
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserAboutActivityTest {

    @Test
    fun aboutShowsTheAppVersionAndIcon_andTheTopBarBackClosesIt() {
        // the launcher icon the device shows for the app
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))
        val activity = Robolectric.buildActivity(UserAboutActivity::class.java).setup().get()

        assertEquals(
            AppUtils.getAppVersionName(activity).orEmpty(),
            activity.findViewById<TextView>(R.id.user_about_app_version).text.toString()
        )
        assertNotNull(activity.findViewById<ImageView>(R.id.user_about_app_logo).drawable)

        activity.findViewById<TopBar>(R.id.topBar).onLeftBackArrowClick()
        assertTrue(activity.isFinishing)
    }
}
