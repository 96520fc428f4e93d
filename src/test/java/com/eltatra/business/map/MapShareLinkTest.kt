package com.eltatra.business.map

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.dbbundle.account.AccountManager
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * A map's share link opens its detail (the map, then its content, styles and tracks); its share
 * button makes the share card, whose "copy link" copies a new short link.
 */
class MapShareLinkTest : ProgramHost() {

    private fun actions() = backend.calls().mapNotNull { it.plainBody?.takeIf { b -> b.startsWith("{") }?.let { b -> JSONObject(b).optString("action") } }

    @Test
    fun shareLinkOpensTheMapWhoseShareCopiesANewLink() {
        backend.route("rover.share.queryByGuidAndShortUrl") { JSONObject().put("objectId", "m7").put("shareSign", 1) }
            .route("user.subject.map.detail") { JSONObject().put("mapId", "m7").put("name", "Tea hills").put("lat", 30.25).put("lon", 120.12).put("scaleNum", 12) }
            .route("user.subject.map.content.list") { JSONObject().put("data", JSONArray()) }
            .route("rover.objectStyle.queryByObjectId") { JSONObject() }
            .route("user.map.track.list") { JSONObject().put("data", JSONArray()) }
            .route("rover.file.upload") { JSONObject().put("url", "https://img.rover.example/share.png") }
            .route("rover.share.create") { JSONObject().put("wholeShortUrl", "https://s.rover.example/abc") }
        agreeConsent(launch())
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").toString())
        val app = RuntimeEnvironment.getApplication()

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("hellorover://s?_sdk_=1&guid=L1"))
        val scheme = Robolectric.buildActivity(HostSchemeActivity::class.java, link).setup().get()
        val mapIntent = shadowOf(scheme).nextStartedActivity
        assertEquals(RoverMapDetailActivity::class.java.name, app.packageManager.resolveActivity(mapIntent, 0)?.activityInfo?.name)
        val page = Robolectric.buildActivity(RoverMapDetailActivity::class.java,
            Intent(mapIntent).setClass(app, RoverMapDetailActivity::class.java)).setup().get() as FragmentActivity
        await { page.supportFragmentManager.findFragmentByTag("map-detail") != null }
        // the map engine's "loaded" signal, which a test has no renderer to give
        (page.supportFragmentManager.findFragmentByTag("map-detail") as RoverMapDetailFragment).onMapLoaded()
        await { "user.map.track.list" in actions() }
        assertTrue(actions().containsAll(listOf("user.subject.map.content.list", "rover.objectStyle.queryByObjectId")))

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        page.findViewById<View>(R.id.rover_map_share).performClick()
        idle()
        assertTrue(page.findViewById<View>(R.id.rover_map_share_view).isShown)
        page.findViewById<View>(R.id.share_map_share_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rover_share_dialog_link).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        await { clipboard.hasPrimaryClip() }
        assertEquals("https://s.rover.example/abc", clipboard.primaryClip!!.getItemAt(0).text.toString())
        val created = JSONObject(backend.calls().single { it.plainBody!!.contains("rover.share.create") }.plainBody!!)
        assertEquals("m7", created.getString("objectId"))
    }
}
