package com.cytavel.platform.balance

import android.app.Activity
import android.app.Application
import android.content.Intent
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
import com.cytavel.platform.balance.activity.BillDetailListActivity
import com.cytavel.platform.balance.activity.WithdrawDetailListActivity
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.vm.BillDetailListVM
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

/** The bill and withdrawal lists show the records the backend sends, under their month. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BillAndWithdrawListTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("account.bill.records") {
                JSONObject().put("hasMore", false).put("billRecordsByMonth", JSONArray()
                    .put(JSONObject().put("monthTime", "2024年5月").put("billRecords", JSONArray()
                        .put(JSONObject().put("fundTradeNo", "t1").put("desc", "骑行支付")
                            .put("finishTime", "1714521600000").put("orderVoucherAmount", "-1.50")))))
            }
            .route("account.withdraw.records") {
                JSONObject().put("hasMore", false).put("withdrawRecordsByMonth", JSONArray()
                    .put(JSONObject().put("monthTime", "2024年6月").put("withdrawRecords", JSONArray()
                        .put(JSONObject().put("guid", "w1").put("applyNo", "a1").put("des", "提现到银行卡")
                            .put("createDate", "1717200000000").put("amount", "20.00")))))
            }
            .start()
        HttpManager.getServices().clear()
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
    }

    @After
    fun tearDown() {
        backend.stop()
        PayComponentsHolder.components = null
    }

    @Test
    fun billRecordsShowUnderTheirMonth() {
        val texts = shownTexts(BillDetailListActivity::class.java) { it.findViewById(R.id.content_rv) }
        assertTrue(texts.toString(), texts.contains("骑行支付") && texts.contains("-1.50"))
    }

    @Test
    fun withdrawRecordsShowInTheAllTab() {
        val texts = shownTexts(WithdrawDetailListActivity::class.java) {
            (it as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
                .firstOrNull { f -> f.isResumed }?.view?.findViewById(R.id.content_rv)
        }
        assertTrue(texts.toString(), texts.contains("提现到银行卡"))
    }

    @Test
    fun billsLoadMoreWithoutDataStopsLoading() {
        // the next page is answered with success but no data
        backend.route("account.bill.records") { null }
        val vm = BillDetailListVM(RuntimeEnvironment.getApplication())
        vm.loadMore(null, null, BillDetailListItem(), null, null)
        val deadline = System.currentTimeMillis() + 10_000
        while (vm.pageState.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(BillDetailListVM.PageState.STATE_IDLE, vm.pageState.value?.state)
    }

    private fun <A : Activity> shownTexts(page: Class<A>, list: (A) -> RecyclerView?): List<String> {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(page, Intent(app, page).putExtra("fromPage", "wallet")).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while ((list(activity)?.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val rv = list(activity)
        assertTrue(backend.calls().map { it.plainBody }.toString(), (rv?.adapter?.itemCount ?: 0) > 0)
        rv!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        collectTexts(rv, texts)
        return texts
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (view is TextView) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
