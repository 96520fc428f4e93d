package com.cytavel.userbundle.business.wallet.home

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.wallet.home.b.WalletFragment
import com.cytavel.userbundle.business.wallet.homev2.view.WalletHeaderView
import com.cytavel.userbundle.business.wallet.homev2.view.WalletMoneyView
import com.cytavel.userbundle.business.wallet.homev2.view.WalletTopEnterView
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

/** The wallet tab asks the wallet service for its modules and shows a card for each. */
@RunWith(RobolectricTestRunner::class)
// a tall screen: the header card alone is taller than the default one, and the list only makes
// the cards it shows
@Config(sdk = [35], application = Application::class, qualifiers = "h2000dp")
class WalletHomeTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }.route("user.wallet.data") {
            JSONArray()
                .put(JSONObject().put("key", "wallet_asset").put("moduleData", JSONObject()))
                .put(JSONObject().put("key", "wallet_icon").put("moduleData", JSONObject().put("tool", JSONArray()
                    .put(JSONObject().put("guid", "g1").put("gridName", "Ride card"))
                    .put(JSONObject().put("guid", "g2").put("gridName", "Coupons")))))
        }.start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    /** Shows the wallet tab in a new activity and waits for its entry card; gives the activity and the tab's list. */
    private fun showWallet(): Pair<FragmentActivity, LegoRecyclerView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, WalletFragment()).commitNow()
        val list = activity.findViewById<LegoRecyclerView>(R.id.wallet_dsl_rv)
        val deadline = System.currentTimeMillis() + 10_000
        while (find<WalletTopEnterView>(list) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity to list
    }

    @Test
    fun walletTabShowsTheCardsTheServiceLists() {
        val (_, list) = showWallet()
        assertTrue(backend.calls().any { it.plainBody.contains("user.wallet.data") })
        assertTrue(find<WalletHeaderView>(list) != null)
        val entries = find<WalletTopEnterView>(list)!!.findViewById<RecyclerView>(R.id.user_wallet_dsl_topenter_card_rv)
        assertEquals(2, entries.adapter!!.itemCount)
    }

    @Test
    fun theEntryIconsKeepTheirSize() {
        val (activity, list) = showWallet()
        val entries = find<WalletTopEnterView>(list)!!.findViewById<RecyclerView>(R.id.user_wallet_dsl_topenter_card_rv)
        val icon = entries.getChildAt(0).findViewById<View>(R.id.topIv)
        // the icon is 28dp square in its layout
        assertEquals((28 * activity.resources.displayMetrics.density + 0.5f).toInt(), icon.height)
    }

    @Test
    fun aBalanceEndingInAPointIsShown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val money = WalletMoneyView(activity)
        money.setData("余额(元)", "12.", false)
        assertEquals("12.", money.findViewById<TextView>(R.id.user_wallet_dsl_money_view_amount_bigsize_tv).text.toString())
    }

    private inline fun <reified T : View> find(root: View): T? = find(root, T::class.java)

    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }
}
