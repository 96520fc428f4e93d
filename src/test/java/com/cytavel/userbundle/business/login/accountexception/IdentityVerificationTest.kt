package com.cytavel.userbundle.business.login.accountexception

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Verifying identity to find an account: a name and ID number, once the slide captcha is passed,
 * are looked up with the captcha's validation id, and the accounts found open the account list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class IdentityVerificationTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        // the captcha's two pictures, fetched by their addresses
        val picture = File(app.cacheDir, "captcha.png").apply {
            parentFile?.mkdirs()
            ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        val pictureUrl = picture.toURI().toString()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.slideCaptcha") {
                JSONObject().put("bg", pictureUrl).put("slice", pictureUrl).put("offsetY", 10).put("challenge", "ch-1")
            }
            .route("user.account.sendCodeV3") { JSONObject().put("success", 1).put("validateId", "v-1") }
            .route("user.account.getUserDesensitizationByPersonalId") {
                JSONArray().put(JSONObject().put("encryptUid", "eu-1").put("nickName", "Rider").put("mobilePhone", "138****0000"))
            }
            .start()
        LocalNetwork.start(app, backend)
        // as the start-up's network task does
        SwipeCaptchaNetClient.initEnv(GatewayUrlManager.instance.getRetrofit(BizTypeEnum.SLIDECAPTCHA.bizType))
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theAccountsOfTheVerifiedIdentityAreListed() {
        val page = Robolectric.buildActivity(UserIdentityVerificationActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.nameEdt).setText("ZhangSan")
        page.findViewById<EditText>(R.id.idCardEdt).setText("11010119900101123X")
        val next = page.findViewById<TextView>(R.id.nextTv)
        assertTrue("next is enabled once name and ID number are typed", next.isEnabled)
        next.performClick()

        // the slide captcha comes up; the slider is let go
        var captcha: SwipeCaptchaView? = null
        waitFor("the slide captcha") {
            val dialog = (page.supportFragmentManager.findFragmentByTag("SwipeCaptchaDialogFragment")
                as? SwipeCaptchaDialogFragment)?.dialog
            captcha = dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.takeIf { it.onCaptchaCallback != null }
            captcha != null
        }
        captcha!!.onCaptchaCallback.onCaptchaOffset(42, 0)

        var list: Intent? = null
        waitFor("the account list") {
            val started = shadowOf(page).nextStartedActivity
            if (started?.component?.className == RetrieveAccountActivity::class.java.name) list = started
            list != null
        }
        val accounts = list!!.getParcelableArrayListExtra<AccountDesensitizationInfo>(RetrieveAccountActivity.EXTRA_USER_ACCOUNT_LIST)!!
        assertEquals("eu-1", accounts.single().encryptUid)
        val check = backend.calls().last { it.plainBody?.contains("user.account.sendCodeV3") == true }.plainBody!!
        assertTrue(check, check.contains("\"track\":\"42\"") && check.contains("ch-1"))
        val lookup = backend.calls().last { it.plainBody?.contains("getUserDesensitizationByPersonalId") == true }.plainBody!!
        assertTrue(lookup, lookup.contains("11010119900101123X") && lookup.contains("ZhangSan") && lookup.contains("v-1"))
    }

    @Test
    fun nextIsOffOnTheIdTabWhileNameAndIdNumberAreEmpty() {
        val page = Robolectric.buildActivity(UserIdentityVerificationActivity::class.java).setup().get()
        val next = page.findViewById<TextView>(R.id.nextTv)
        page.findViewById<View>(R.id.userPhoneSearchLl).performClick()
        page.findViewById<EditText>(R.id.mobilePhoneEdt).setText("13900000000")
        assertTrue("next is enabled once a phone number is typed", next.isEnabled)

        page.findViewById<View>(R.id.userIdSearchLl).performClick()
        assertFalse("next is off while name and ID number are empty", next.isEnabled)
    }
}
