package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.AdvertLauncher
import com.cytavel.advertbundle.business.idleUntil
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.networking.http.core.HttpManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The home page's bottom banner position: its load always ends in onLoaded or onFailure. */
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
}
