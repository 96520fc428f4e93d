package com.cytavel.userbundle.business.login

import android.content.Intent
import android.net.Uri
import android.view.View
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.router.PlusActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A wish link taken while logged out opens the login page; logging in there with the phone number
 * and the SMS code logs the program in and the waiting link opens its map.
 */
class LoginNoticeTest : ProgramHost() {

    private fun nextStarted(activityClass: Class<*>): Intent {
        val app = RuntimeEnvironment.getApplication()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            val started = shadowOf(app).nextStartedActivity
            if (started?.component?.className == activityClass.name) return started
            if (started == null) Thread.sleep(20)
        }
        throw AssertionError("nothing opened " + activityClass.simpleName)
    }

    @Test
    fun loggingInOpensTheWaitingWishLinksMap() {
        backend.route("user.account.sendCodeV3") { JSONObject().put("ok", true) }
            .route("user.account.login") { JSONObject().put("guid", "g-9").put("token", "tok-9").put("key", "k-9").put("ticket", "t-9") }
        agreeConsent(launch())
        val login = Router.getService(LoginService::class.java)!!

        Robolectric.buildActivity(PlusActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("tripapp://tripapp.example/wish?guid=m42&topicName=sea"))).setup()
        val page = Robolectric.buildActivity(LoginActivity::class.java, nextStarted(LoginActivity::class.java)).setup().get()
        page.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText("13800000000")
        // taps closer than half a second apart count as one (ClickDebouncer)
        Thread.sleep(600)
        page.findViewById<View>(R.id.protocolRl).performClick()
        Thread.sleep(600)
        page.findViewById<View>(R.id.loginTv).performClick()

        val verify = Robolectric.buildActivity(VerificationCodeActivity::class.java,
            nextStarted(VerificationCodeActivity::class.java)).setup().get()
        verify.onInputFinished("1234")
        val map = nextStarted(RoverMapDetailActivity::class.java)
        assertTrue(login.isLogin)
        assertEquals("m42", map.getStringExtra("mapID"))
        showScreen(Robolectric.buildActivity(RoverMapDetailActivity::class.java, map).setup().get(), File("/tmp/login-wish-map.png"))
    }
}
