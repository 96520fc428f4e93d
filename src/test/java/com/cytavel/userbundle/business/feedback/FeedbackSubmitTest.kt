package com.cytavel.userbundle.business.feedback

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.google.android.flexbox.FlexboxLayout
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The feedback page: typed feedback with the labels the user picked is sent for the business it
 * was opened for; feedback under four characters is not sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class FeedbackSubmitTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("confirm.user.advice") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun openAndSubmit(text: String): FeedbackNewActivity {
        val intent = Intent(app, FeedbackNewActivity::class.java)
            .putExtra("business_type", 3)
            .putExtra("business_name", "Bike")
            .putStringArrayListExtra("business_labels", arrayListOf("Lock", "Price"))
        val page = Robolectric.buildActivity(FeedbackNewActivity::class.java, intent).setup().get()
        val labels = page.findViewById<FlexboxLayout>(R.id.flexBox)
        assertEquals(2, labels.childCount)
        labels.getChildAt(1).performClick()
        page.findViewById<EditText>(R.id.etInput).setText(text)
        page.findViewById<TopBar>(R.id.topBar).findViewById<TextView>(R.id.right_action).performClick()
        return page
    }

    @Test
    fun feedbackWithThePickedLabelIsSentForItsBusiness() {
        openAndSubmit("The lock sticks")
        val end = System.currentTimeMillis() + 10_000
        while (backend.calls().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val sent = backend.calls().single().plainBody!!
        assertTrue(sent, sent.contains("confirm.user.advice"))
        assertTrue(sent, sent.contains("\"content\":\"The lock sticks\""))
        assertTrue(sent, sent.contains("\"contentTag\":\"Price\""))
        assertTrue(sent, sent.contains("\"businessType\":3"))
    }

    @Test
    fun feedbackUnderFourCharactersIsNotSent() {
        openAndSubmit("abc")
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.calls().isEmpty())
    }
}
