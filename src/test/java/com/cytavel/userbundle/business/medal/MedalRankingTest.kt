package com.cytavel.userbundle.business.medal

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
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

/** The wall's ranking link opens the city ranking: the user's rank in the header, the rows below. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MedalRankingTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        LocationManager.getInstance().initLocationPrefs(app)
        app.getSharedPreferences("sp_last_location_city", 0).edit().putString("lastCityCode", "0571").commit()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("aquarius.user.medalList") {
                JSONObject().put("userNewId", "n1").put("medalNum", 1).put("onceMedalList", JSONArray()
                    .put(JSONObject().put("medalId", "m1").put("medalName", "First ride").put("status", 1)))
            }
            .route("aquarius.user.userRankInfo") { JSONObject().put("userNewId", "n1").put("rank", "5") }
            .route("aquarius.user.medalRankList") {
                JSONArray().put(JSONObject().put("userNewId", "n7").put("userNickName", "Ann").put("rank", "1").put("medalNum", "30"))
                    .put(JSONObject().put("userNewId", "n1").put("userNickName", "Bo").put("rank", "5").put("medalNum", "12"))
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        app.getSharedPreferences("sp_last_location_city", 0).edit().clear().commit()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theRankingLinkOpensTheCityRanking() {
        val home = Robolectric.buildActivity(MedalHomeActivity::class.java).setup().get()
        val grid = home.findViewById<RecyclerView>(R.id.independentRecyclerView)
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }
        home.findViewById<TextView>(R.id.medalRankingView).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(MedalRankingActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(MedalRankingActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvRankingList)
        @Suppress("UNCHECKED_CAST")
        val rows = list.adapter as BaseQuickAdapter<MedalRankingListItem, *>
        val rank = (rows.headerLayout.getChildAt(0)).findViewById<TextView>(R.id.tvRanking)
        waitFor { rows.data.isNotEmpty() && rank.text.isNotEmpty() }
        assertEquals("第5名", rank.text.toString())
        assertEquals(listOf("Ann", "Bo"), rows.data.map { it.userNickName })
        // the list is asked for the city the location settles on
        assertTrue(backend.calls().any { it.plainBody!!.contains("medalRankList") && it.plainBody!!.contains("\"0571\"") })
    }

    @Test
    fun anUnrankedUserSeesTheRankingWithoutTheirRank() {
        backend.route("aquarius.user.userRankInfo") { JSONObject().put("userNewId", "n1").put("rank", "") }
        val page = Robolectric.buildActivity(MedalRankingActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val rows = page.findViewById<RecyclerView>(R.id.rvRankingList).adapter as BaseQuickAdapter<MedalRankingListItem, *>
        val rank = (rows.headerLayout.getChildAt(0)).findViewById<TextView>(R.id.tvRanking)
        waitFor { rows.data.isNotEmpty() && rank.text.isNotEmpty() }
        assertEquals("第名", rank.text.toString())
        assertEquals(listOf("Ann", "Bo"), rows.data.map { it.userNickName })
    }
}
