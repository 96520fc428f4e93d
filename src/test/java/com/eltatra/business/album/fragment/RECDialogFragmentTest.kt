package com.eltatra.business.album.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.resetLocationManager
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.activity.RoverWebActivity
import com.google.gson.Gson
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The recommendation carousel: welcomes to the located city; a card opens its theme map, "all" the list page. */
@RunWith(RobolectricTestRunner::class)
class RECDialogFragmentTest {

    @After
    fun reset() {
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ConfigCenterManager.reset()
        resetLocationManager()
    }

    @Test
    fun carouselWelcomesToTheCity_andOpensTheThemeMapAndTheFullList() {
        val app = RuntimeEnvironment.getApplication()
        RoverConfigManager.getInstance().init(app, "FAT")
        ConfigCenterManager.init(app)
        // the start's location set-up, then a fix as the location SDK hands it over
        LocationManager.getInstance().initAppLocation(app)
        LocationManager.getInstance().onLocationChanged(AMapLocation("gps").apply {
            latitude = 30.25; longitude = 120.16; city = "Hangzhou"
        })
        val topic = Gson().fromJson("{\"topic\":{\"guid\":\"t9\",\"topicName\":\"Tea hills\"}}", PoiKeywordsData::class.java)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.AppTheme_NoTitleActivityNew)
        RECDialogFragment.newInstance(R.layout.rover_rec_dialog, listOf(topic), "page-7").show(host.supportFragmentManager, "rec")
        shadowOf(Looper.getMainLooper()).idle()
        val view = (host.supportFragmentManager.findFragmentByTag("rec") as RECDialogFragment).requireView()
        assertEquals("欢迎来到「Hangzhou」", view.findViewById<TextView>(R.id.title_tv).text.toString())

        val cards = view.findViewById<RecyclerView>(R.id.recTlv)
        val card = cards.adapter!!.createViewHolder(cards, 0).also { cards.adapter!!.bindViewHolder(it, 0) }
        assertEquals("Tea hills", card.itemView.findViewById<TextView>(R.id.titleTv).text.toString())
        card.itemView.performClick()
        val map = shadowOf(host).nextStartedActivity
        assertEquals(RoverMapDetailActivity::class.java.name, map.component?.className)
        assertEquals("t9" to "topic", map.getStringExtra("mapID") to map.getStringExtra("from"))

        // the button takes one tap per half second from the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.findViewById<View>(R.id.checKAllBtn).performClick()
        val list = shadowOf(host).nextStartedActivity
        assertEquals(RoverWebActivity::class.java.name, list.component?.className)
        assertTrue(list.getStringExtra("url")!!.endsWith("guid=page-7"))
    }
}
