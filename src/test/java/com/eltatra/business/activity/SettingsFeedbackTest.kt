package com.eltatra.business.activity

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The user tab's settings lead to feedback, whose text goes to the server by the bar's submit. */
class SettingsFeedbackTest : ProgramHost() {

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    @Test
    fun feedbackTypedInTheSettingsGoesToTheServer() {
        backend.route("rover.feedback.submit") { JSONObject() }
        val home = launch().also { agreeConsent(it) }.get()
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString()
        AccountManager.getInstance().getUserDao().saveSession(user)
        AccountManager.getInstance().getAccount().setUserInfo(user)
        var tab = home.window.decorView.find("我的")
        while (tab != null && !tab.isClickable) tab = tab.parent as? View
        tab!!.performClick()
        idle()
        home.findViewById<View>(R.id.iv_mine_setting).performClick()
        val settings = Robolectric.buildActivity(RoverSettingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.ll_user_feedback).performClick()
        val feedback = Robolectric.buildActivity(UserFeedBackActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        feedback.findViewById<EditText>(R.id.feed_input).setText("地图加载慢")
        val submit = feedback.findViewById<View>(R.id.feed_back_submit)
        assertTrue(submit.getGlobalVisibleRect(Rect()))
        submit.performClick()
        await { feedback.isFinishing }
        assertTrue(feedback.isFinishing)
        val sent = JSONObject(backend.calls().single { it.plainBody?.contains("rover.feedback.submit") == true }.plainBody!!)
        assertEquals("地图加载慢", sent.getString("context"))
    }
}
