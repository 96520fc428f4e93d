package com.cytavel.platform.balance

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity
import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.platform.balance.vm.BalanceDetailListVM
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The balance detail list asks the backend for the records of the account and shows them by month. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BalanceDetailListTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("account.balance.records") {
                JSONObject().put("hasMore", false).put("balanceRecordsByMonth", JSONArray()
                    .put(JSONObject().put("monthTime", "2024年5月").put("totalInAmount", "10.00")
                        .put("totalOutAmount", "3.00").put("balanceRecords", JSONArray()
                            .put(JSONObject().put("guid", "g1").put("des", "骑行退款")
                                .put("createDate", "1714521600000").put("amount", "+10.00").put("afterAmount", "12.50"))))
                    // a month without records is dropped
                    .put(JSONObject().put("monthTime", "2024年4月").put("balanceRecords", JSONArray())))
            }
            .start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
        PayComponentsHolder.components = null
    }

    @Test
    fun recordsFromBackendShowUnderTheirMonth() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        // as the start's pay task sets the pay components up on the platform gateway
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val intent = Intent(app, BalanceDetailListActivity::class.java).putExtra("fromPage", "wallet")
        val activity = Robolectric.buildActivity(BalanceDetailListActivity::class.java, intent).setup().get()

        fun list(): RecyclerView? = activity.supportFragmentManager.fragments.firstOrNull()?.view
            ?.findViewById(com.hello.rover.R.id.content_rv)
        val deadline = System.currentTimeMillis() + 10_000
        while ((list()?.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val rv = list()
        assertTrue(backend.calls().map { it.plainBody }.toString(), (rv?.adapter?.itemCount ?: 0) > 0)
        rv!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        collectTexts(rv, texts)
        // the month head and its one record; the month without records is left out
        assertTrue(texts.toString(), texts.contains("骑行退款") && texts.contains("余额 12.50") && texts.contains("2024年5月"))
        assertFalse(texts.toString(), texts.contains("2024年4月"))
    }

    @Test
    fun moreRecordsAfterARefreshJoinTheLastShownMonth() {
        fun month(name: String, vararg guids: String) = JSONObject().put("monthTime", name).put("balanceRecords",
            JSONArray().apply { guids.forEach { put(JSONObject().put("guid", it).put("createDate", "1714521600000")) } })
        // a long first load, a shorter refresh, then a page that goes on with the refreshed month
        val pages = listOf(
            JSONArray().put(month("2024年5月", "g1", "g2", "g3")).put(month("2024年4月", "g4", "g5")),
            JSONArray().put(month("2024年5月", "g1")),
            JSONArray().put(month("2024年5月", "g2")))
        var call = 0
        backend.route("account.balance.records") {
            JSONObject().put("hasMore", true).put("balanceRecordsByMonth", pages[minOf(call++, 2)])
        }
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val vm = BalanceDetailListVM(app)
        fun load(action: () -> Unit) {
            val before = vm.resultLiveData.value
            action()
            val deadline = System.currentTimeMillis() + 10_000
            while (vm.resultLiveData.value === before && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        load { vm.getBalanceRecords(null, null, null, null, null) }
        load { vm.getBalanceRecords(null, null, null, null, null) }
        load { vm.loadMore(null, null, null, vm.resultLiveData.value!!.items!!.last(), null, null) }
        // the new record sits at position 2, under the May head
        assertEquals("2024年5月", vm.sectionMap[2]?.headData?.monthTime)
    }

    @Test
    fun detailOfABusinessLineRecordAsksForThatLine() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val intent = Intent(app, BalanceDetailInfoActivity::class.java).setData(Uri.parse(
            "hellorover://hellorover.example/balance_detail_info/v2?guid=g1&applyNo=a1&direction=1&bizLineCode=ebike"))
        Robolectric.buildActivity(BalanceDetailInfoActivity::class.java, intent).setup()
        fun detailCall() = backend.calls().mapNotNull { it.plainBody }.firstOrNull { it.contains("account.single.balance.detail") }
        val deadline = System.currentTimeMillis() + 10_000
        while (detailCall() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val call = detailCall()
        assertTrue(backend.calls().map { it.plainBody }.toString(), call != null && call.contains("\"bizLineCode\":\"ebike\""))
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (view is TextView) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
