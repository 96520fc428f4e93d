package com.cytavel.allpay.base.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import com.cytavel.allpay.base.view.rollingtextview.RollingTextView
import com.cytavel.allpay.init.PayChannelConfig
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.PayProviderHolder
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The cashier's amount with rolling turned on by the pay provider's extra parameter: the first
 * display shows the old amount and rolls to the new one later, and a newer amount given meanwhile
 * is the one that stays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AmountViewTest {

    @After
    fun tearDown() {
        PayComponentsHolder.components = null
    }

    @Test
    fun aNewerAmountWithinTheFirstRollStays() {
        PayComponentsHolder.components = PayComponents().apply {
            payProviderHolder = PayProviderHolder().apply { payProvider = RollingProvider }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AmountView(activity)
        activity.setContentView(view)
        view.setAmount("10", "8")
        view.setAmount("8", "6")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("6.00", view.findViewById<RollingTextView>(R.id.payPriceTv).text.toString())
    }

    private object RollingProvider : PayChannelConfig {
        override fun isSupported(context: Context) = true
        override fun isInstalled(context: Context) = true
        override fun getMinSdkVersion() = 5
        override fun getMinAppVersion() = 0
        override fun getChannelConfigs() = emptyMap<String, ChannelQueryConfig>()
        override fun getChannelLabels() = emptyMap<String, String>()
        override fun getChannelLabel() = ""
        override fun getExperiments(context: Context) = emptyMap<String, ExperimentSimple>()
        override fun isExperimentEnabled(context: Context, experiment: ExperimentSimple) = false
        override fun getPayType() = 0
        override fun getExtraParams() = mapOf<String, Any>("cashierAmountRollingEnable" to true)
    }
}
