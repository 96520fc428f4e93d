package com.cytavel.library.lego

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.atlas.business.portal.presenter.registerLegoCallbacks
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.v1.VirtualLayoutEngine
import com.cytavel.library.lego.engine.v2.StaggerLayoutEngine
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.model.GridCornerMarkDisplayEntity
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.service.page.LegoActivity
import com.cytavel.library.lego.service.page.LegoFragment
import com.cytavel.library.lego.support.RepeatCrashTracker
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A Lego page asks the platform gateway for its module list and lays out one card per module. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class LegoPageTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // the page's modules: two single-view modules (type 2)
        backend = GatewayBackend("unusedStaticKey0") { it }.route("lego.bff.data") { request ->
            JSONArray()
                .put(JSONObject().put("moduleKey", "notice").put("moduleType", 2).put("moduleData", JSONObject()))
                .put(JSONObject().put("moduleKey", "entry").put("moduleType", 2).put("moduleData", JSONObject()))
        }.start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun addAdaptersKeepsTheCardsThereAndSetAdaptersReplacesThem() {
        val list = LegoRecyclerView(RuntimeEnvironment.getApplication()).init(LayoutConfig())
        list.addAdapters(listOf(card(1, LayoutConfig.LayoutEngine.V_LAYOUT)))
        list.addAdapters(listOf(card(2, LayoutConfig.LayoutEngine.V_LAYOUT)))
        assertEquals(2, list.getAdapterCount())
        list.setAdapters(listOf(card(3, LayoutConfig.LayoutEngine.V_LAYOUT)))
        assertEquals(1, list.getAdapterCount())
    }

    @Test
    fun theVlayoutEngineReplacesOnSetItemsAndAppendsOnAddItems() {
        val engine = VirtualLayoutEngine(LegoRecyclerView(RuntimeEnvironment.getApplication())).apply { setConfig(LayoutConfig()) }
        engine.setItems(listOf(card(1, LayoutConfig.LayoutEngine.V_LAYOUT)))
        engine.addItems(listOf(card(2, LayoutConfig.LayoutEngine.V_LAYOUT)))
        assertEquals(2, engine.getItemCount())
        engine.setItems(listOf(card(3, LayoutConfig.LayoutEngine.V_LAYOUT)))
        assertEquals(1, engine.getItemCount())
    }

    @Test
    fun theStaggerEngineReplacesOnSetItemsAndAppendsOnAddItems() {
        val engine = StaggerLayoutEngine(LegoRecyclerView(RuntimeEnvironment.getApplication())).apply { setConfig(LayoutConfig()) }
        engine.setItems(listOf(card(1, LayoutConfig.LayoutEngine.STAGGER_RV)))
        engine.addItems(listOf(card(2, LayoutConfig.LayoutEngine.STAGGER_RV)))
        assertEquals(2, engine.getItemCount())
        engine.setItems(listOf(card(3, LayoutConfig.LayoutEngine.STAGGER_RV)))
        assertEquals(1, engine.getItemCount())
    }

    @Test
    fun aGridIconThatLoadsLateLeavesAHolderNowShowingAnotherItem() {
        val release = CountDownLatch(1)
        backend.serve("/icon.json") { release.await(10, TimeUnit.SECONDS); """{"v":"5.7.4","fr":30,"ip":0,"op":30,"w":10,"h":10,"layers":[]}""" }
        val url = backend.url() + "/icon.json"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = TopEnterAdapter("wallet_home", activity, null, null)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.setData(listOf(GridItemEntity("Bike").apply {
            cornerMarkDisplayEntity = GridCornerMarkDisplayEntity(cornerMarkUrl = url, resourceType = 3, badgeStatus = 2)
        }))
        shadowOf(Looper.getMainLooper()).idle()
        val holder = list.findViewHolderForAdapterPosition(0)!!
        // the holder shows a plain item while the first item's icon is still loading
        adapter.setData(listOf(GridItemEntity("Car")))
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(holder, list.findViewHolderForAdapterPosition(0))
        var loaded = false
        LottieCompositionFactory.fromUrl(activity, url).addListener { loaded = true }
        release.countDown()
        waitFor { loaded }
        assertTrue(loaded)
        assertNull(holder.itemView.findViewById<LottieAnimationView>(R.id.lottieMain).composition)
    }

    @Test
    fun aDegradeWarningOnALaterPageIsBuiltForThatPage() {
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
        registerLegoCallbacks()
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        RepeatCrashTracker.saveDegraded(first.get(), hashSetOf("notice"), "wallet_home")
        ShadowDialog.getLatestDialog().dismiss()
        first.pause().stop().destroy()
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        RepeatCrashTracker.saveDegraded(second, hashSetOf("entry"), "wallet_home")
        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning.isShowing)
        // shown in the second page's window, not the closed first page's
        assertSame(second.window.attributes.token, warning.window!!.attributes.token)
    }

    /** A card of one item. */
    private fun card(id: Int, engine: LayoutConfig.LayoutEngine) =
        object : BaseCardAdapter(id, 0, LayoutEntity(), engine, "card$id") {
            override fun createViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(View(parent.context))
            override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount3() = 1
            override fun getItemViewType(position: Int) = globalId
        }

    @Test
    fun rendersTheModulesTheServerLists() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        val intent = Intent(app, LegoActivity::class.java).setData(Uri.parse("hello://lego?pageKey=wallet_home"))
        val activity = Robolectric.buildActivity(LegoActivity::class.java, intent).setup().get()
        val list = activity.findViewById<LegoRecyclerView>(R.id.legoRecyclerView)

        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // one row per module, then the page's load-more footer
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(backend.calls().any { it.plainBody.contains("\"pageCode\":\"wallet_home\"") })
    }

    @Test
    fun aGridWhoseItemsAreGoneHidesOnRefresh() {
        // the grid module (type 5) has one item on the first load and none on the refresh
        var loads = 0
        backend.route("lego.bff.data") { _ ->
            val items = if (loads++ == 0) JSONArray().put(JSONObject().put("guid", "g1").put("gridName", "Bike")) else JSONArray()
            JSONArray()
                .put(JSONObject().put("moduleKey", "notice").put("moduleType", 2).put("moduleData", JSONObject()))
                .put(JSONObject().put("moduleKey", "grid").put("moduleType", 5).put("moduleData", JSONObject().put("style", 1).put("items", items)))
        }
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        val intent = Intent(app, LegoActivity::class.java).setData(Uri.parse("hello://lego?pageKey=wallet_home"))
        val activity = Robolectric.buildActivity(LegoActivity::class.java, intent).setup().get()
        val list = activity.findViewById<LegoRecyclerView>(R.id.legoRecyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        // notice, grid, footer
        assertEquals(3, list.adapter!!.itemCount)

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<LegoFragment>().single()
        fragment.onRefresh(activity.findViewById<SmartRefreshLayout>(R.id.refreshView))
        waitFor { loads > 1 && list.adapter!!.itemCount < 3 }
        // the empty grid is gone: notice, footer
        assertEquals(2, list.adapter!!.itemCount)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
