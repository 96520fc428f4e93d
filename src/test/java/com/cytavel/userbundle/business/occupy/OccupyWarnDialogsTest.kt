package com.cytavel.userbundle.business.occupy

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.userbundle.UserModule
import com.cytavel.userbundle.url.BundleManager
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.hello.rover.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The self-occupation warning shows its dialog; its see-detail button opens the explanation page. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class OccupyWarnDialogsTest {

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    @Before
    @After
    fun reset() {
        BundleManager::class.java.getDeclaredField("bundle").apply { isAccessible = true }.set(BundleManager.getInstance(), null)
        UserModuleConfigHolder.setConfig(null)
    }

    @Test
    fun warningTypePicksDialog() {
        ShadowDialog.reset()
        UserModule().initialize(RuntimeEnvironment.getApplication(), Bundle().apply { putString("envTag", "uat") })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)

        OccupyWarnDialogs.showAccountWarning(activity, UserAccountInfo().apply { bikeOccupyWarnType = 0 })
        assertNull(ShadowDialog.getLatestDialog())

        OccupyWarnDialogs.showAccountWarning(activity, UserAccountInfo().apply { bikeOccupyWarnType = 1 })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        findText(dialog.window!!.decorView, activity.getString(R.string.str_see_detail_btn))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }
}
