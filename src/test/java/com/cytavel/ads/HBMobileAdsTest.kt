package com.cytavel.ads

import android.app.Application
import android.content.Context
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.HBAdLocationImpl
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBMobileAdsTest {

    @After
    fun tearDown() {
        MagicCubeManager.callback = null
    }

    @Test
    fun setUpJoinsTheCardEngineToTheHostsLinksAndLocation() {
        val clicks = ArrayList<String>()
        val config = HBAdsConfig(Retrofit.Builder().baseUrl("http://127.0.0.1/").build()).apply {
            setOnClickListener(object : HBAdClickListener {
                override fun onClick(context: Context, url: String) {
                    clicks.add(url)
                }
            })
            setLocationImpl(object : HBAdLocationImpl {
                override fun getAdCode() = "310100"
                override fun getCityCode() = "021"
                override fun getLat() = 31.2
                override fun getLng() = 121.5
                override fun getLastPoi(): MutableMap<String, String>? = null
            })
        }

        HBMobileAds.initialize(RuntimeEnvironment.getApplication(), "test", config)

        val starter = MagicCubeManager.starter
        starter.clickHandler!!.onCardClick("exampleapp://card/1")
        starter.router!!.navigator("")
        starter.router!!.navigator("exampleapp://route/2")
        // an empty link from a card is dropped; the others reach the host's click listener
        assertEquals(listOf("exampleapp://card/1", "exampleapp://route/2"), clicks)
        assertEquals("310100", starter.locationManager!!.getAdCode())
        assertEquals(false, starter.userManager!!.hasLogin())
    }
}
