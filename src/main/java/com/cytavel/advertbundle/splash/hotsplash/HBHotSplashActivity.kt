/*
 * Shows a hot-start splash ad in its own full-screen activity, on top of the screen the app
 * returns to. launch puts the ad unit id, the source page id and a back-key flag into the intent.
 * initViews reads them back and closes at once if the ad unit id is empty or the layout has no
 * splash view. Otherwise it hands a configured HBSplashElementBean to HBSplashPageView, whose
 * completion lambda finishes the activity. finish drops the exit animation, and onDestroy releases
 * the same view.
 */
package com.cytavel.advertbundle.splash.hotsplash

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdLoadListener
import com.cytavel.advertbundle.splash.AdvertFinishCallback
import com.cytavel.bundlelibrary.business.activity.BaseActivity

class HBHotSplashActivity: BaseActivity(), AdvertFinishCallback {

    companion object {
        /**
         * launch writes these extra keys and initViews reads them, so both sides must use the same
         * constants.
         */
        private const val KEY_AD_UNIT_ID = "key_adUnitId"
        private const val KEY_FROM_PAGE_ID = "key_from_pageId"
        private const val KEY_DISABLE_BACK = "key_disable_back"

        /**
         * @param disableBack 是否禁用热开屏back键
         */
        fun launch(
            activity: Activity, adUnitID: String, fromPageID: String,
            disableBack: Boolean
        ):Boolean {
            val intent = Intent(activity, HBHotSplashActivity::class.java)
            intent.putExtra(KEY_AD_UNIT_ID, adUnitID)
            intent.putExtra(KEY_FROM_PAGE_ID, fromPageID)
            intent.putExtra(KEY_DISABLE_BACK, disableBack)
            activity.startActivity(intent)
            // Returns true whenever startActivity returns normally, so the result does not say
            // whether an ad will actually be shown.
            return true
        }
    }

    /**
     * Back is blocked unless the intent passes false, because both this field and getBooleanExtra
     * in initViews default to true.
     */
    private var disableBack:Boolean = true

    private fun initImmersionBar() {
        // ImmersionBar errors are caught and printed, so a status-bar styling failure does not
        // stop the ad from loading.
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

    override fun onBackPressed() {
        // When back is disabled, the press is consumed without effect, and the activity closes
        // only through finish calls from initViews or the page view's completion lambda.
        if(!disableBack) {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animation resources removes the exit transition.
        overridePendingTransition(0,0)
    }

    override fun onAdvertFinished() {

    }

    override fun submitFeedBack(): Int {
        // The returned layout must contain rootView and splashView, which initViews looks up by
        // id.
        return R.layout.ad_activity_hot_splash
    }

    override fun initViews() {
        super.initViews()

        // If the ad unit id is null or empty, the activity finishes before any view setup; a
        // missing source page id becomes an empty string.
        val adUnitID = intent.getStringExtra(KEY_AD_UNIT_ID)
        val fromPageID = intent.getStringExtra(KEY_FROM_PAGE_ID) ?: ""
        this.disableBack = intent.getBooleanExtra(KEY_DISABLE_BACK, true)
        if(adUnitID.isNullOrEmpty()) {
            finish()
            return
        }

        initImmersionBar()
        // The empty listener makes rootView clickable, so taps that no child handles are consumed
        // there and do nothing.
        findViewById<FrameLayout>(R.id.rootView).setOnClickListener {  }

        val hbSplashPageView = findViewById<HBSplashPageView>(R.id.splashView)
        if (hbSplashPageView == null) {
            finish()
            return
        }

        val hbSplashElementBean = HBSplashElementBean()
        hbSplashElementBean.adUnitId = adUnitID

        hbSplashElementBean.logoImage = R.drawable.ad_splash_small_logo
        hbSplashElementBean.smallLogoWidth = 39f
        hbSplashElementBean.smallLogoHeight = 22f
        hbSplashElementBean.smallLogoMarginTop = 50f
        // hasHotSplash and fromPageID tell the page view that this is a hot-start request and
        // which page triggered it.
        hbSplashElementBean.hasHotSplash = true
        hbSplashElementBean.fromPageID = fromPageID

        val bottomLogoView = LayoutInflater.from(this).inflate(R.layout.ad_view_bottom_logo, null)

        hbSplashPageView.setSplashAdListener(SplashAdListener())
        // The trailing lambda finishes the activity when the page view invokes it.
        hbSplashPageView.showSplashPage(hbSplashElementBean, bottomLogoView, {

        }) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val hbSplashPageView = findViewById<HBSplashPageView>(R.id.splashView)
        // The safe call covers a layout in which splashView is not found.
        hbSplashPageView?.onDestroy()
    }

    private class SplashAdListener: IHBSplashAdLoadListener {

    }
}
