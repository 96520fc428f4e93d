package com.eltatra.business.search.normal

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.eltatra.support.scope.model.ProvinceItem
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.GatewayBackend

/** The map tab's point search: a keyword lists the points found in the province; a tap opens one. */
@RunWith(RobolectricTestRunner::class)
class RoverNormalSearchTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("home.rover.search") { request ->
            JSONObject().put("data", JSONArray().put(JSONObject().put("guid", "p1").put("type", 10)
                .put("name", request.optString("searchKeyWord") + " Pagoda").put("address", "South Hill")))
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
        HttpManager.getServices().remove(BizTypeEnum.ROVER.bizType)
        RoverNormalSearchActivity.province = null
        RoverPointDetailActivity.currentPoint = null
    }

    @Test
    fun keywordListsThePointsFound_andATapOpensThePoint() {
        val app = RuntimeEnvironment.getApplication()
        backend.start()
        LocalNetwork.start(app, backend)
        HttpManager.getServices().clear()
        AppContextHolder.with(app, true)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })

        RoverNormalSearchActivity.start(app, ProvinceItem().apply { guid = "zj"; bindJson = arrayListOf("330100") })
        val page = Robolectric.buildActivity(RoverNormalSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        page.findViewById<EditText>(R.id.rover_normal_search_input).setText("Leifeng")
        val list = page.findViewById<RecyclerView>(R.id.rover_normal_search_result)
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = JSONObject(backend.calls().single().plainBody!!)
        assertEquals("330100" to "zj", sent.getString("adcode") to sent.getString("frontCityGuid"))

        val results = list.adapter as NormalSearchResultPoiDataAdapter
        val row = results.createPoiViewHolder(list, 0).also { results.bindPoiViewHolder(it, 0) }
        row.rootView.performClick()
        assertEquals(RoverPointDetailActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        assertEquals("Leifeng Pagoda", RoverPointDetailActivity.currentPoint?.name)
    }
}
