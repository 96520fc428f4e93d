package com.cytavel.advertbundle.ads.homepage.giftcard

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.work.impl.WorkManagerImpl
import com.cytavel.adapter.compose.BaseView
import com.cytavel.advertbundle.business.idleUntil
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.atlas.application.task.AdvertTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.router.Router
import com.cytavel.startup.AppContextHolder
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The home page's new-user gift card ("homepage_gift"), logged in: the gift the gateway answers is shown. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NewHomeGiftTest {

    private var backend: GatewayBackend? = null

    @Before
    @After
    fun resetWorkManager() {
        // the advert SDK sets up WorkManager, whose instance lives in statics across tests
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
        ConfigCenterManager.reset()
        AccountManager.getInstance().getUserDao().clearSession()
    }

    @Test
    fun theGiftFromTheGatewayIsShown() {
        val app = RuntimeEnvironment.getApplication()
        backend = standInGateway("activity.app.homepage.queryPackage" to { _: JSONObject ->
            JSONObject().put("activityCode", "a1").put("subTitle", "3 coupons for new riders")
                .put("awardList", JSONArray().put(JSONObject().put("batchCode", "b1").put("amount", 3)))
        })
        AppContextHolder.with(app, false)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
        ConfigCenterManager.init(app)
        AdvertTask("local").run() // the start's advert task: the ads SDK with the app's login check
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        val gift = Router.getServiceByName(BaseView::class.java, "homepage_gift") as NewHomeGiftPositionImp
        gift.onAttachView(FrameLayout(home))
        gift.onCreate()
        gift.refresh()

        idleUntil { gift.getSimpleAdapter().showView }
        assertEquals("3 coupons for new riders", gift.mView.findViewById<TextView>(R.id.tv_gift_subTitle).text.toString())
    }
}
