package com.cytavel.advertbundle

import android.app.Application
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.networking.http.core.callback.ApiCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The operations launcher's own rules, decided before any request leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AdvertLauncherTest {

    @Test
    fun actionOffTheWhitelistIsRefusedAtOnce() {
        val failures = mutableListOf<Pair<Int, String?>>()
        val request = BaseRequest2().apply { action = "user.unknown.action" }
        AdvertLauncher.enqueueAction(request, false, object : ApiCallback<Model>() {
            override fun onApiFailed(code: Int, msg: String?) { failures += code to msg }
        })
        assertEquals(listOf(-1 to "action 未添加到白名单！"), failures)
    }

    @Test
    fun transitCodeBannerNeedsItsBusType() {
        val callback = object : OperationCallback {
            override fun onLoaded(choosePos: BaseOperationPos) = fail("no position without a bus type")
            override fun onFailure(errorCode: Int, errorMsg: String) = fail("no request without a bus type")
        }
        try {
            AdvertLauncher.showOperationalPos(RuntimeEnvironment.getApplication(), OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_TRANSIT_CODE, callback)
            fail("a transit-code banner without extras must throw")
        } catch (e: RuntimeException) {
            assertEquals("bundle is not empty!", e.message)
        }
    }
}
