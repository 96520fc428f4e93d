package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner

import android.app.Application
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.AdvertLauncher
import com.cytavel.advertbundle.business.idleUntil
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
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

/** The home page's bottom banner position: its load ends in onLoaded or onFailure, a reload replaces the banners. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BottomOperationPosTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun expiredLoginEndsTheLoad() {
        backend = standInGateway("user.operationPos.getIndexOps" to { _ ->
            GatewayBackend.Failure(103, "login expired", null)
        })
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val failures = mutableListOf<Int>()
        AdvertLauncher.showOperationalPos(page, OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BIKE, object : OperationCallback {
            override fun onLoaded(choosePos: BaseOperationPos) = fail("no banner for an expired login")
            override fun onFailure(errorCode: Int, errorMsg: String) { failures += errorCode }
        })

        idleUntil { failures.isNotEmpty() }
        assertEquals(listOf(103), failures)
    }

    @Test
    fun reloadShowsEachBannerOnce() {
        val group = { posType: Int ->
            JSONObject().put("posType", posType).put("advertItems", JSONArray()
                .put(JSONObject().put("guid", "a$posType").put("posPicUrl", "https://example.org/a$posType.png").put("url", "https://example.org/a"))
                .put(JSONObject().put("guid", "b$posType").put("posPicUrl", "https://example.org/b$posType.png").put("url", "https://example.org/b")))
        }
        backend = standInGateway("user.operationPos.getIndexOps" to { _ ->
            JSONObject().put("indexOperationPos", JSONArray().put(group(4)).put(group(5)))
        })
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val loaded = mutableListOf<BaseOperationPos>()
        val callback = object : OperationCallback {
            override fun onLoaded(choosePos: BaseOperationPos) { loaded += choosePos }
            override fun onFailure(errorCode: Int, errorMsg: String) = fail("$errorCode $errorMsg")
        }
        AdvertLauncher.showOperationalPos(page, OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BIKE, callback)
        idleUntil { loaded.size == 1 }
        (loaded.single() as BottomOperationPos).update(callback)
        idleUntil { loaded.size == 2 }

        val banner = loaded.last().view as ViewGroup
        assertEquals(2, banner.findViewById<ViewGroup>(R.id.mainGridLayout).childCount)
        assertEquals(2, banner.findViewById<ViewGroup>(R.id.subGridLayout).childCount)
    }
}
