package com.cytavel.advertbundle.business.messagelist

import android.app.Application
import android.view.View
import android.widget.ListView
import com.cytavel.advertbundle.business.idleUntil
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The marketing message list shows the first page the gateway answers; a short page is the last. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MineMessageTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun theFirstPageIsListed() {
        val sent = mutableListOf<JSONObject>()
        backend = standInGateway("user.account.getMessageList" to { req: JSONObject ->
            sent += req
            JSONArray().put(JSONObject().put("messageGuid", "m1").put("title", "Spring ride week")
                .put("messageTime", 1714521600000L).put("canClick", true).put("url", "https://example.org/a"))
        })
        val activity = Robolectric.buildActivity(MineMessageActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.mine_message_lv)

        idleUntil { list.adapter != null }
        assertEquals(0, sent.single().optInt("start"))
        assertEquals(5, sent.single().optInt("limit"))
        assertEquals("Spring ride week", (list.adapter.getItem(0) as MineMessage).title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.message_empty_tv).visibility)
    }

    @Test
    fun theNewestMessageTimeIsKeptWhenAnOlderOneIsListedAfterIt() {
        backend = standInGateway("user.account.getMessageList" to { _: JSONObject ->
            JSONArray().put(JSONObject().put("messageGuid", "m2").put("title", "Summer ride week")
                .put("messageStartTime", 1717200000000L))
                .put(JSONObject().put("messageGuid", "m1").put("title", "Spring ride week")
                .put("messageStartTime", 1714521600000L))
        })
        val activity = Robolectric.buildActivity(MineMessageActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.mine_message_lv)

        idleUntil { list.adapter != null && list.childCount >= 2 }
        assertEquals(1717200000000L, PreferenceHelper.getInstance(activity).getLong("home.msg.time", 1L))
    }
}
