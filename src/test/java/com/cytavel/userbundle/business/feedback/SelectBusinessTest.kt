package com.cytavel.userbundle.business.feedback

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.scheme.UserSchemeActivity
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

/**
 * Feedback per business line: the suggestions link opens the business choice, which lists the
 * businesses the gateway gives (at most three labels under each); picking one opens the feedback
 * page for that business with its labels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SelectBusinessTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }.route("user.advice.type") {
            JSONArray()
                .put(JSONObject().put("name", "Bike").put("type", 1)
                    .put("commonType", JSONArray(listOf("Lock", "Price", "App", "Other"))))
                .put(JSONObject().put("name", "Scooter").put("type", 2)
                    .put("commonType", JSONArray(listOf("Battery"))))
        }.start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AppState.getInstance().setTopActivity(null)
    }

    @Test
    fun suggestionsLinkListsBusinessesAndPickingOneOpensItsFeedback() {
        AppState.getInstance().setTopActivity("com.cytavel.atlas.business.portal.PortalActivity")
        Robolectric.buildActivity(UserSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("hellorover://travelapp.example/suggestions"))).create()
        val choice = shadowOf(app).nextStartedActivity!!
        assertEquals(SelectBusinessActivity::class.java.name, choice.component!!.className)

        val page = Robolectric.buildActivity(SelectBusinessActivity::class.java, choice).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(3, list.adapter!!.itemCount) // the header and two businesses
        assertTrue(backend.calls().single().plainBody!!.contains("user.advice.type"))
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val bike = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Bike", bike.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("Lock、Price、App", bike.findViewById<TextView>(R.id.tvSubTitle).text.toString())
        assertFalse(bike.isSelected)

        bike.performClick()
        val feedback = shadowOf(page).nextStartedActivity!!
        assertEquals(FeedbackNewActivity::class.java.name, feedback.component!!.className)
        assertEquals(1, feedback.getIntExtra("business_type", -1))
        assertEquals("Bike", feedback.getStringExtra("business_name"))
        assertEquals(arrayListOf("Lock", "Price", "App", "Other"), feedback.getStringArrayListExtra("business_labels"))
    }
}
