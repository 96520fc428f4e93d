package com.eltatra.business.fragment

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.model.MapFilterItem
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.eltatra.support.scope.model.ProvinceItem
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.GatewayBackend
import java.time.Duration

/**
 * A filter tab of the city map lists the city's points; tapping one opens its detail with the
 * reasons to go.
 */
@RunWith(RobolectricTestRunner::class)
class RoverTabChildTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("home.rover.search") { request ->
            val guid = "p" + request.optInt("pageNum", 1)
            JSONObject().put("pageCount", 2).put("data", JSONArray().put(JSONObject().put("objectType", 1).put("guid", guid)
                .put("operationPoint", JSONObject().put("guid", guid).put("title", "West Lake"))))
        }
        .route("rover.point.queryOptionByGuid") { request ->
            JSONObject().put("guid", request.optString("guid")).put("name", "West Lake")
                .put("positivePoints", JSONArray().put(JSONObject().put("titleSummary", "Views").put("content", "Sunset over the water")))
        }

    @After
    fun resetSingletons() {
        backend.stop()
        GatewayConfig.getInstance().setUrl(BizTypeEnum.ROVER.bizType, null)
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().clear()
        RoverPointDetailActivity.currentPoint = null
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The "all" filter tab of a city, shown in a plain host page on the local backend. */
    private fun showTab(): ActivityController<AppCompatActivity> {
        val app = RuntimeEnvironment.getApplication()
        backend.start()
        LocalNetwork.start(app, backend)
        HttpManager.getServices().clear()
        AppContextHolder.with(app, true)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume()
        val host = controller.get()
        host.setTheme(R.style.AppTheme_NoTitleActivityNew)
        val container = FrameLayout(host).apply { id = R.id.rover_city_select_container }
        host.setContentView(container)
        val all = MapFilterItem().apply { guid = "057764516096"; name = "全部" }
        val city = ProvinceItem().apply { guid = "c1"; name = "Hangzhou"; lat = 30.25; lon = 120.16 }
        host.supportFragmentManager.beginTransaction()
            .add(container.id, RoverTabChildFragment.newInstance(all, city)).commitNow()
        return controller
    }

    @Test
    fun filterTabListsThePoints_andAPointShowsItsReasons() {
        val host = showTab().get()
        val container = host.findViewById<FrameLayout>(R.id.rover_city_select_container)
        val list = host.findViewById<RecyclerView>(R.id.tabChildSv)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, list.visibility)

        list.getChildAt(0).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(RoverPointDetailActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(RoverPointDetailActivity::class.java, started).setup().get()
        val reasons = detail.findViewById<View>(R.id.tjCl)
        idleUntil { reasons.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, reasons.visibility)
        assertEquals("Views:", detail.findViewById<TextView>(R.id.titleSummaryTv).text.toString())
    }

    @Test
    fun backOnTheTab_theListHoldsEachPointOnce_andStillPagesOn() {
        val controller = showTab()
        val host = controller.get()
        val list = host.findViewById<RecyclerView>(R.id.tabChildSv)
        val refresh = host.findViewById<SmartRefreshLayout>(R.id.refreshView)
        idleUntil { (list.adapter?.itemCount ?: 0) == 1 }
        refresh.autoLoadMore()
        idleUntil { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)
        // the footer closes after the last page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // the user leaves the page and comes back to it
        controller.pause().stop().start().resume()
        // each wait holds until the answer is in the list, not only until the request went out
        idleUntil { backend.calls().count { it.plainBody!!.contains("home.rover.search") } == 3 && list.adapter?.itemCount == 1 }
        refresh.autoLoadMore()
        idleUntil { backend.calls().count { it.plainBody!!.contains("home.rover.search") } == 4 && list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)
    }
}
