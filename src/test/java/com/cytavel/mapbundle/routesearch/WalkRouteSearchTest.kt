package com.cytavel.mapbundle.routesearch

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.mapbundle.routesearch.base.RouteOperate
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.SearchResult
import com.cytavel.mapbundle.routesearch.walk.callback.WalkRouteSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WalkRouteSearchTest {

    @Test
    fun foundRouteIsDrawnAndReported_emptyResultFails() {
        val app = RuntimeEnvironment.getApplication()
        ServiceSettings.updatePrivacyShow(app, true, true)
        ServiceSettings.updatePrivacyAgree(app, true)
        val routeSearch = RouteSearch(app)

        val drawn = mutableListOf<WalkRouteResult>()
        val operate = object : RouteOperate<WalkRouteResult> {
            override fun onRouteResult(result: WalkRouteResult) { drawn.add(result) }
            override fun onReset() {}
        }
        var reported: SearchResult? = null
        var failures = 0
        val search = WalkRouteSearch(routeSearch, RouteSearchPoint(31.23, 121.47), RouteSearchPoint(31.24, 121.48))
        search.setOperate(operate)
        search.setListener(object : RouteSearchCallback {
            override fun onSearchSuccess(result: SearchResult, operate: RouteOperate<*>?) { reported = result }
            override fun onSearchFailed() { failures++ }
        })

        val path = WalkPath().apply {
            distance = 820f
            duration = 600L
            polyline = listOf(LatLonPoint(31.23, 121.47), LatLonPoint(31.24, 121.48))
        }
        val result = WalkRouteResult().apply { paths = listOf(path) }
        // the SDK answers through the listener the search registered on its RouteSearch
        search.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS)

        assertSame(result, drawn.single())
        assertEquals(820f, reported!!.getDistance(), 0f)
        assertEquals(600L, reported!!.getDuration())

        search.onWalkRouteSearched(WalkRouteResult(), AMapException.CODE_AMAP_SUCCESS)
        assertEquals(1, failures)
        assertTrue(drawn.size == 1)
    }
}
