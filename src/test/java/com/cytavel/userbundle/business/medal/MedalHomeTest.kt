package com.cytavel.userbundle.business.medal

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The user's own medal wall: the medals from the gateway in their grid, and the city ranking. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MedalHomeTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("aquarius.user.medalList") {
                JSONObject().put("userNewId", "n1").put("medalNum", 2).put("onceMedalList", JSONArray()
                    .put(JSONObject().put("medalId", "m1").put("medalName", "First ride").put("status", 1))
                    .put(JSONObject().put("medalId", "m2").put("medalName", "Night rider").put("status", 0)))
            }
            .route("aquarius.user.userRankInfo") { JSONObject().put("userNewId", "n1").put("rank", "5") }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun theWallShowsTheMedalsAndTheRanking() {
        val page = Robolectric.buildActivity(MedalHomeActivity::class.java).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.independentRecyclerView)
        val ranking = page.findViewById<TextView>(R.id.medalRankingView)
        val end = System.currentTimeMillis() + 10_000
        while ((grid.adapter?.itemCount ?: 0) == 0 || ranking.text.isNullOrEmpty()) {
            if (System.currentTimeMillis() > end) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals(View.GONE, page.findViewById<View>(R.id.multistageRecyclerView).visibility)
        // no city known: the ranking reads its default text
        assertEquals(page.getString(R.string.user_str_medal_count_ranking_default), ranking.text.toString())
    }
}
