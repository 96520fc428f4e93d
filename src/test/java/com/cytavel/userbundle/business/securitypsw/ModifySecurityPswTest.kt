package com.cytavel.userbundle.business.securitypsw

import android.app.Application
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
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
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import standin.backend.GatewayBackend
import java.security.KeyPairGenerator
import java.security.MessageDigest
import javax.crypto.Cipher

/**
 * Changing the security password: a new password that breaks the rule is refused on the page; a
 * valid change sends both passwords hashed and encrypted with the risk platform's public key, and
 * the page closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ModifySecurityPswTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("security.publicKey.get") {
                JSONObject().put("pubKey", Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)).put("ktoken", "kt-1")
            }
            .route("user.security.update") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
        // as NetTask does at start: the security kit asks the risk platform for its key
        Class.forName("com.cytavel.securitykit.net.SecurityKitNetClient").let { client ->
            client.getMethod("initEnv", Retrofit::class.java).invoke(client.getField("INSTANCE").get(null),
                GatewayUrlManager.instance.getRetrofit(BizTypeEnum.RISKCONTROL.bizType))
        }
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun decrypt(text: String): String =
        String(Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
            .doFinal(Base64.decode(text, Base64.DEFAULT)))

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun aValidChangeIsSentEncryptedAndThePageCloses() {
        val page = Robolectric.buildActivity(ModifyUserSecurityPSWActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.oldPswEdt).setText("abc123")
        page.findViewById<EditText>(R.id.newPswEdt).setText("xyz789")
        page.findViewById<View>(R.id.confirmTv).performClick()

        val end = System.currentTimeMillis() + 10_000
        while (!page.isFinishing) {
            assertTrue("timed out waiting for the change", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("user.security.update") == true }.plainBody!!)
        assertEquals(sha256("xyz789"), decrypt(sent.getString("password")))
        assertEquals(sha256("abc123"), decrypt(sent.getString("oldPassword")))
        assertEquals("kt-1", sent.getString("kToken"))
    }

    @Test
    fun aMalformedPublicKeyEndsTheLoadingAndSendsNothing() {
        backend.route("security.publicKey.get") { JSONObject().put("pubKey", "bm90LWEta2V5").put("ktoken", "kt-1") }
        val page = Robolectric.buildActivity(ModifyUserSecurityPSWActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.oldPswEdt).setText("abc123")
        page.findViewById<EditText>(R.id.newPswEdt).setText("xyz789")
        page.findViewById<View>(R.id.confirmTv).performClick()

        val loading = ShadowDialog.getLatestDialog()
        val end = System.currentTimeMillis() + 10_000
        while (loading.isShowing) {
            assertTrue("the loading never ended", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(page.isFinishing)
        assertFalse(backend.calls().any { it.plainBody?.contains("user.security.update") == true })
    }

    @Test
    fun aNewPasswordWithoutLettersIsRefusedOnThePage() {
        val page = Robolectric.buildActivity(ModifyUserSecurityPSWActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.oldPswEdt).setText("abc123")
        page.findViewById<EditText>(R.id.newPswEdt).setText("12345678")
        page.findViewById<View>(R.id.confirmTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val error = page.findViewById<TextView>(R.id.newInputErrorTv)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(page.getString(R.string.user_string_security_psw_input_error_text), error.text.toString())
        assertFalse(page.isFinishing)
        assertFalse(backend.calls().any { it.plainBody?.contains("user.security.update") == true })
    }
}
