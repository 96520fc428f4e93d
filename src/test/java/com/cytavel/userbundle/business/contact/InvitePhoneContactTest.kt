package com.cytavel.userbundle.business.contact

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.PullListView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo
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
import standin.backend.GatewayBackend

/**
 * The invite-contacts page. Its list presenter answers "no contact permission" always (the first
 * commit took the check out and returns false), so the page closes at once without reading the
 * phone's contacts or asking the gateway. A contact the page lists with the invite flag opens the
 * share panel, and its text-message channel has the gateway send the invite to that number (the
 * closing page shows no toast for it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class InvitePhoneContactTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.invite.sendSmsForInvite") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun pageClosesAtOnceAndAListedContactIsInvitedByText() {
        val page = Robolectric.buildActivity(InvitePhoneContactActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertTrue(backend.calls().isEmpty())

        // the rows as the list presenter hands them over: a header row opens the letter
        page.showContacts(listOf(ContactInfo("Bob", "13800000003").apply { flag = 1 }))
        val list = page.findViewById<PullListView>(R.id.phone_contacts_listview)
        val rows = (list.adapter as? HeaderViewListAdapter)?.wrappedAdapter ?: list.adapter
        assertEquals(2, rows.count)
        val row = rows.getView(1, null, list as ViewGroup)
        assertEquals("Bob", row.findViewById<TextView>(R.id.contact_info_user_name).text.toString())
        row.findViewById<TextView>(R.id.invite_contact_tv).performClick()

        val panel = ShadowDialog.getLatestDialog()
        assertTrue(panel.isShowing)
        val channels = panel.findViewById<ViewGroup>(R.id.share_item_container)
        assertEquals(3, channels.childCount) // text message, messenger, QQ
        channels.getChildAt(0).performClick()

        val end = System.currentTimeMillis() + 10_000
        while (backend.calls().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val sent = backend.calls().single().plainBody!!
        assertTrue(sent, sent.contains("user.invite.sendSmsForInvite"))
        assertTrue(sent, sent.contains("\"phone\":\"13800000003\""))
        assertFalse(panel.isShowing)
    }
}
