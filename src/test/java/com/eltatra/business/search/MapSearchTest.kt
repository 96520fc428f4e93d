package com.eltatra.business.search

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltatra.business.cityselect.RoverCitySelectActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The map tab's searches: its city button opens the city choice, whose typed key lists the
 * matching places; its search bar opens the destination search for the tab's city.
 */
class MapSearchTest : ProgramHost() {

    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The home, whose city list is the file the gateway names. */
    private fun home(): Activity {
        backend.serve("/files/cities.json") {
            """[{"frontCityType":1,"data":[{"name":"浙江","children":[{"name":"杭州","guid":"c-hz","bindJson":["330100"]},
                {"name":"宁波","guid":"c-nb","bindJson":["330200"]}]}]},{"frontCityType":2,"data":[]}]"""
        }.route("rover.frontCity.queryFile") { JSONObject().put("fileUrl", backend.url() + "/files/cities.json") }
        val controller = launch()
        agreeConsent(controller)
        return controller.get()
    }

    /** Types key into the city choice and picks the first place it lists. */
    private fun chooseCity(home: Activity, key: String): Activity {
        home.findViewById<View>(R.id.ll_city_select_button).performClick()
        val choice = Robolectric.buildActivity(RoverCitySelectActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        choice.findViewById<EditText>(R.id.rover_city_search_input).setText(key)
        await { (choice.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        assertTrue(choice.findViewById<View>(R.id.rover_city_search_container).isShown)
        choice.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        idle()
        return choice
    }

    @Test
    fun cityChoiceListsTheTypedKeysPlaces_andThePickedOneBecomesTheTabsCity() {
        backend.route("home.rover.search") {
            JSONObject().put("pageCount", 1).put("data", JSONArray().put(JSONObject().put("guid", "p1").put("objectType", 1)
                .put("operationPoint", JSONObject().put("guid", "p1").put("name", "灵隐寺").put("title", "灵隐寺"))))
        }
        val home = home()
        val choice = chooseCity(home, "杭")
        assertTrue(choice.isFinishing)
        assertEquals("杭州", home.findViewById<TextView>(R.id.city_name).text.toString())
        // the tab's sheet, pulled up, lists the city's places under its filter tabs
        await { home.findViewById<View>(R.id.rover_citymap_bottomSheet).texts().contains("灵隐寺") }
        // collapsed, its filter tabs peek above the home tab bar, not under it
        val (tabs, bar) = listOf(R.id.destinationTl, R.id.register_tab_llt).map { android.graphics.Rect().apply { home.findViewById<View>(it).getGlobalVisibleRect(this) } }
        assertTrue("$tabs under $bar", !tabs.isEmpty && tabs.bottom <= bar.top)
        BottomSheetBehavior.from(home.findViewById<View>(R.id.rover_citymap_bottomSheet)).state = BottomSheetBehavior.STATE_EXPANDED
        idle()
        val place = home.findViewById<RecyclerView>(R.id.tabChildSv).getChildAt(0)
        assertTrue(place.isShown && place.getGlobalVisibleRect(android.graphics.Rect()))
    }

    @Test
    fun searchBarSearchesTheTabsCity() {
        backend.route("home.search.queryNavbar") { JSONObject().put("navbarItemList", JSONArray().put(JSONObject().put("name", "西湖"))) }
            .route("home.hotpoi.list") { JSONObject().put("operationPointList", JSONArray().put(JSONObject().put("guid", "p1").put("name", "灵隐寺").put("title", "灵隐寺"))) }
            .route("home.nested.search") {
                JSONObject().put("masterHomeSearchResult", JSONObject().put("data", JSONArray().put(JSONObject().put("guid", "p2")
                    .put("operationPoint", JSONObject().put("guid", "p2").put("name", "西湖风景区").put("address", "龙井路1号")))))
                    // a picture map whose picture list is empty
                    .put("userMapSearchResult", JSONObject().put("data", JSONArray().put(JSONObject().put("mapId", "m8")
                        .put("objectType", 8).put("detailList", JSONArray()))))
            }
        val home = home()
        chooseCity(home, "杭")

        home.findViewById<View>(R.id.tab_bottom_search_view).performClick()
        val search = Robolectric.buildActivity(RoverFindSearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        await { search.window.decorView.texts().contains("灵隐寺") }
        assertTrue(search.window.decorView.texts().containsAll(listOf("西湖", "灵隐寺")))
        val asked = backend.calls().first { it.plainBody?.contains("home.hotpoi.list") == true }
        assertEquals("330100", JSONObject(asked.plainBody!!).getString("cityCode"))

        search.findViewById<EditText>(R.id.map_search_edittext).setText("西湖")
        search.findViewById<View>(R.id.search_right_do).performClick()
        await { search.findViewById<View>(R.id.search_result_view).texts().contains("西湖风景区") }
        assertTrue(search.findViewById<View>(R.id.search_result_view).texts().contains("龙井路1号"))
        // the picture map stands in the maps' left column
        assertEquals(1, search.findViewById<View>(R.id.search_result_map_scrollview).findViewById<ViewGroup>(R.id.left_area).childCount)
    }
}
