/*
 * Previews ad creatives from a deep link: buildIntent copies the bgStyle and adsData query
 * parameters of an incoming data URI into extras, and initViews reads them back. A blank adsData
 * ends the screen with a toast; otherwise both strings go to a RecommendSpotController built with
 * this activity as its PreviewView. The PreviewView methods show a splash, an insert background,
 * or an insert ad over a background, and errors close the screen.
 */
package com.cytavel.advertbundle.business.preview

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.business.preview.services.RecommendSpotController
import com.cytavel.advertbundle.business.preview.services.PreviewContract
import com.cytavel.advertbundle.splash.AdvertFinishCallback
import com.cytavel.advertbundle.splash.SplashAdHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.magiccube.v2.configs.ClickConfig
import kotlinx.android.synthetic.main.ad_activity_online_preview.*

class HBAdsPreviewActivity : BaseActivity(),
        PreviewContract.PreviewView,
        AdvertFinishCallback {

    // region preview

    companion object {

        private const val EXTRA_BG_STYLE = "bgStyle"
        private const val EXTRA_ADS_DATA = "adsData"

        /**
         * Returns null when the incoming intent has no data URI. A missing query parameter becomes
         * an empty string, so the built intent always carries both extras.
         */
        fun buildIntent(activity: Activity, intent: Intent): Intent? {
            val data = intent.data ?: return null
            val bgStyle = data.getQueryParameter(EXTRA_BG_STYLE) ?: ""
            val adsData = data.getQueryParameter(EXTRA_ADS_DATA) ?: ""
            val i = Intent(activity, HBAdsPreviewActivity::class.java)
            i.putExtra(EXTRA_BG_STYLE, bgStyle)
            i.putExtra(EXTRA_ADS_DATA, adsData)
            return i
        }
    }

    // Lazy, so the controller is first created when initViews calls it, after the activity exists.
    private val presenter: RecommendSpotController by lazy {
        RecommendSpotController(this)
    }

    override fun submitFeedBack(): Int = R.layout.ad_activity_online_preview

    override fun initViews() {
        super.initViews()

        initStatusBar()

        // An empty bgStyle is passed on unchanged; only a blank adsData stops the preview.
        val bgStyle: String = intent.getStringExtra(EXTRA_BG_STYLE) ?: ""
        val adsData: String = intent.getStringExtra(EXTRA_ADS_DATA) ?: ""
        if (adsData.isBlank()) {
            toast("预览数据不存在!")
            finish()
            // finish() does not stop this method, so the return keeps the presenter from receiving
            // empty data.
            return
        }
        presenter.onConfigLoaded(bgStyle, adsData)
    }

    private fun initStatusBar() {
        // Status bar styling failures are caught and printed, so the preview still opens without
        // them.
        try {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .keyboardEnable(false)
                    .init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The code is ignored; the message is shown and the screen closes.
    override fun showError2(code: Int, msg: String) {
        toast(msg)
        finish()
    }

    override fun showSplash(hbAdSourcesBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean) {
        llPreviewHBSplashContainer.visibility = View.VISIBLE
        SplashAdHelper.showSplash(this, llPreviewHBSplashContainer)
    }

    override fun showInsertBackground(adSourcesBean: HBAdSourcesBean, styleJSON: String, adsJSON: String) {
        llPreviewHBInsertContainer.visibility = View.VISIBLE

        // The background layout gets the raw ads JSON and the source's impid as adUnitId,
        // alongside the style JSON.
        val adsMap: MutableMap<String, Any?> = HashMap()
        adsMap["adsData"] = adsJSON
        adsMap["adUnitId"] = adSourcesBean.impid

        val clickConfig = ClickConfig.Builder()
                .build()
        insertBg.loadByJson(styleJSON, adsMap, clickConfig, null, null)
    }

    override fun showInsertAd(hbAdSourcesBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean, bgJSON: String) {
        llPreviewHBInsertContainer.visibility = View.VISIBLE

        val clickConfig = ClickConfig.Builder()
                .build()
        // Unlike showInsertBackground, the background here is loaded with an empty data map.
        insertBg.loadByJson(bgJSON, HashMap(), clickConfig, null, null)

        //显示插页
        val insertAdView = HBInsertAdView(this)
        insertAdView.setAdUnitId(hbAdSourcesBean.impid)
        // The listener shows the ad dialog once it has loaded.
        insertAdView.setOnAdInsertEventListener(AdDialogListener())
        insertAdView.loadPlaceholder(hbAdSourcesBean)
    }

    // A nested class rather than an inner one, so it keeps no reference to the activity.
    class AdDialogListener : AdInsertEventListener() {
        override fun onAdSuccessToLoad(dialog: Dialog) {
            super.onAdSuccessToLoad(dialog)
            dialog.show()
        }
    }

    fun onDismiss2() {}

    // Closes the preview when the splash finishes.
    override fun onAdvertFinished() {
        finish()
    }

    // endregion preview
}
