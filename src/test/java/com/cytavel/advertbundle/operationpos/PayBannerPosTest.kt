package com.cytavel.advertbundle.operationpos

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.AdvertLauncher
import com.cytavel.advertbundle.business.idleUntil
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.view.PayBannerView
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** An operation position inside a page: the recharge-success banner the gateway answers is built and handed to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PayBannerPosTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun rechargeBannerIsBuilt() {
        val sent = mutableListOf<JSONObject>()
        backend = standInGateway("user.operationPos.getPayOps" to { req: JSONObject ->
            sent += req
            JSONObject().put("payOperationPos", JSONArray().put(JSONObject().put("guid", "p1")
                .put("title", "Top up week").put("message", "Ride free this weekend").put("url", "https://example.org/p1")))
        })
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val loaded = mutableListOf<BaseOperationPos>()
        AdvertLauncher.showOperationalPos(page, OperationalPosTypeEnum.PAY_BALANCE_RECHARGE_BANNER_VIEW, object : OperationCallback {
            override fun onLoaded(choosePos: BaseOperationPos) { loaded += choosePos }
            override fun onFailure(errorCode: Int, errorMsg: String) = fail("$errorCode $errorMsg")
        })

        idleUntil { loaded.isNotEmpty() }
        assertEquals(OperationalPosTypeEnum.PAY_BALANCE_RECHARGE_BANNER_VIEW.index, sent.single().optInt("posType"))
        val banner = loaded.single().view as PayBannerView
        assertEquals("Ride free this weekend", banner.findViewById<TextView>(R.id.adPayMessageView).text.toString())
    }
}
