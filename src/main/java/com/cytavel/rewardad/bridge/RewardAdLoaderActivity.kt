/*
 * Builds a reward-ad config from four string parameters (task code, scene name, sub-scene name,
 * platform), shows a loading dialog and asks a reward task presenter to load with that config. The
 * presenter's listener events either hide the dialog, show it again, or dismiss it, and dismissing
 * also finishes the page. When an interstitial arrives it is shown here, and its show or dismiss
 * ends the page. The companion builds launch intents from a data URI or from explicit values,
 * using the same keys that initViews reads back.
 */
package com.cytavel.rewardad.bridge

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.magiccube.loader.insert.InsertAdListener
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.platform.balance.util.IntentParams
import com.cytavel.rewardad.RewardAdConfig
import com.cytavel.rewardad.RewardAdManager
import com.cytavel.rewardad.a.AdLogger
import com.cytavel.rewardad.loader.AdCacheManager
import com.cytavel.rewardad.presenter.RewardListener
import com.cytavel.rewardad.presenter.RewardTaskPresenter
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * 接收激励广告所需的配置参数并执行加载的中转页面
 */
class RewardAdLoaderActivity : BaseActivity() {

    /**
     * Created with this activity when the object is constructed, before onCreate; the same
     * instance loads in initViews and is destroyed in both finish and onDestroy.
     */
    private val presenter: RewardTaskPresenter =
        RewardAdManager.createRewardTask(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(
            -1,
            -1
        )
        // Full-screen layout with a transparent status bar, applied before super.onCreate runs.
        ImmersionBar.with(this).fullScreen(true).fitsSystemWindows(false)
            .transparentStatusBar().keyboardEnable(false).init()
        super.onCreate(savedInstanceState)
    }

    /**
     * The dialog is shown before loading starts; the listener below decides which events keep the
     * page open.
     */
    override fun initViews() {
        // 从 Intent 中获取广告配置参数
        val taskCode = IntentParams.getStringParam(intent, KEY_TASK_CODE) ?: ""
        // An extra, else the link's query parameter (a routed link); a missing one becomes an
        // empty string, so the config is always built even with no parameters.
        val sceneNameEn = IntentParams.getStringParam(intent, KEY_SCENE_NAME_EN) ?: ""
        val subSceneNameEn = IntentParams.getStringParam(intent, KEY_SUB_SCENE_NAME_EN) ?: ""
        val platform = IntentParams.getStringParam(intent, KEY_PLATFORM) ?: ""
        //显示加载中
        this.showLoading()
        // build adConfig
        val config = RewardAdConfig.RewardAdConfigBuilder()
            .withTaskCode(taskCode)
            .withSceneNameEn(sceneNameEn)
            .withSubSceneNameEn(subSceneNameEn)
            .withPlatform(platform)
            .build()
        // Events that end the flow (play stopped, load failed, next config failed) go through
        // dismissLoading, which also finishes the page; onAdClosed only hides the dialog, so the
        // page stays.
        this.presenter.loadWithListener(
            config,
            object : RewardListener.EmptyRewardListener() {

                override fun onPlayStateChanged(isPlay: Boolean) {
                    super.onPlayStateChanged(isPlay)
                    // Only the stop of playback closes the page; isPlay true leaves the dialog as
                    // it is.
                    if (!isPlay) {
                        this@RewardAdLoaderActivity.dismissLoading()
                    }
                }

                override fun onRewardEarned() {
                    super.onRewardEarned()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    // hide rather than dismiss: the dismiss listener does not fire, the page stays
                    // open, and the hidden dialog is reused by the next showLoading.
                    this@RewardAdLoaderActivity.hideLoading()
                }

                override fun onAdShowed() {
                    super.onAdShowed()
                }

                override fun onLoadFailed(code: Int, message: String?) {
                    super.onLoadFailed(code, message)
                    this@RewardAdLoaderActivity.dismissLoading()
                }

                override fun onNextConfigStarted() {
                    super.onNextConfigStarted()
                    //显示加载中
                    this@RewardAdLoaderActivity.showLoading()
                }

                override fun onNextConfigFailed(code: Int, message: String) {
                    super.onNextConfigFailed(code, message)
                    this@RewardAdLoaderActivity.dismissLoading()
                }

                override fun onInsertLoaded(wkInsert: WKInsert) {
                    super.onInsertLoaded(wkInsert)
                    // Hidden first so the dialog does not cover the interstitial that is shown
                    // next.
                    this@RewardAdLoaderActivity.hideLoading()
                    this@RewardAdLoaderActivity.onBusinessFragmentReady(wkInsert)
                }
            })
    }

    /**
     * 展示已加载的插屏广告
     *
     * @param wkInsert 插屏广告实例
     */
    private fun onBusinessFragmentReady(wkInsert: WKInsert) {
        // Any play-state change, shown or dismissed, dismisses the loading dialog and finishes
        // the page.
        val listener = object : InsertAdListener {
            override fun onShow() {
                this@RewardAdLoaderActivity.dismissLoading()
            }

            override fun onDismiss(cancelled: Boolean) {
                this@RewardAdLoaderActivity.dismissLoading()
            }
        }
        // Set before show() so the listener is in place when onShow is called.
        wkInsert.setListener(listener)
        wkInsert.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.reward_ad_activity_reward_ad_loader
    }

    override fun finish() {
        overridePendingTransition(
            -1,
            -1
        )
        // The presenter is destroyed after super.finish; onDestroy destroys it too, so that also
        // happens when the page is destroyed without finish().
        super.finish()
        this.presenter.destroy()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so no dialog stays attached to the closing window.
        this.loadingDialog?.dismiss()
        this.loadingDialog = null
        super.onDestroy()
        this.presenter.destroy()
        // 销毁广告缓存
        AdCacheManager.releaseForActivity(this@RewardAdLoaderActivity)
    }

    //region dialog
    private var loadingDialog: Dialog? = null

    /**
     * Builds the dialog once and reuses it until dismissLoading clears it. Back cancels it but an
     * outside touch does not, and both cancel and dismiss go to dismissLoading, so backing out of
     * the dialog finishes the page.
     */
    override fun showLoading() {
        if (this.loadingDialog == null) {
            val builder = HMUILoadingDialog.Builder(this)
            builder.withTipWord("加载中...")

            this.loadingDialog = builder.build()
            this.loadingDialog!!.setCancelable(true)
            this.loadingDialog!!.setCanceledOnTouchOutside(false)

            this.loadingDialog!!.setOnCancelListener {
                AdLogger.log("RewardAdLoaderActivity >> loading cancel!")
                dismissLoading()
            }
            this.loadingDialog!!.setOnDismissListener {
                AdLogger.log("RewardAdLoaderActivity >> loading dismiss!")
                dismissLoading()
            }
        }
        this.loadingDialog?.show()
    }

    override fun hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog!!.hide()
        }
    }

    private fun dismissLoading() {
        // Once finish() has run, isFinishing is true, so a repeat call, such as the dismiss
        // listener firing after the dismiss below, does nothing.
        if (!this.isFinishing && !this.isDestroyed) {
            if (this.loadingDialog != null) {
                this.loadingDialog!!.dismiss()
                this.loadingDialog = null
            }
            this.finish()
        }
    }

    fun onAdvertFinished() {
        // 空实现
    }

    //endregion dialog
    companion object {

        /**
         * Each key names both an intent extra and a URI query parameter.
         */
        private const val KEY_TASK_CODE = "taskCode"
        private const val KEY_SCENE_NAME_EN = "sceneNameEn"
        private const val KEY_SUB_SCENE_NAME_EN = "subSceneNameEn"
        private const val KEY_PLATFORM = "platform"

        /**
         * 根据携带 data URI 的 Intent 构建可启动的 Intent。
         */
        fun buildIntentFromUri(context: Context, intent: Intent): Intent? {
            // An intent with no data URI gives null, not an intent without parameters.
            val uri: Uri = intent.data ?: return null
            val taskCode = uri.getQueryParameter(KEY_TASK_CODE) ?: ""
            val sceneNameEn = uri.getQueryParameter(KEY_SCENE_NAME_EN) ?: ""
            val subSceneNameEn = uri.getQueryParameter(KEY_SUB_SCENE_NAME_EN) ?: ""
            val platform = uri.getQueryParameter(KEY_PLATFORM) ?: ""
            // For a URI whose query has only taskCode=t1, the extras are taskCode "t1" and empty
            // strings for the other three keys.
            return Intent(context, RewardAdLoaderActivity::class.java).apply {
                putExtra(KEY_TASK_CODE, taskCode)
                putExtra(KEY_SCENE_NAME_EN, sceneNameEn)
                putExtra(KEY_SUB_SCENE_NAME_EN, subSceneNameEn)
                putExtra(KEY_PLATFORM, platform)
            }
        }

        /**
         * 构建 Intent
         *
         * @param context Context
         * @param sceneNameEn 场景名
         * @param subSceneNameEn 子场景名
         * @param taskCode 任务码
         * @param platform 平台标识
         * @return 跳转 Intent
         */
        fun createIntent(
            context: Context,
            sceneNameEn: String,
            subSceneNameEn: String,
            taskCode: String,
            platform: String
        ): Intent {
            // The parameters come in the order sceneNameEn, subSceneNameEn, taskCode, platform,
            // unlike the order of the extras, so callers must pass them by that order.
            return Intent(context, RewardAdLoaderActivity::class.java).apply {
                putExtra(KEY_TASK_CODE, taskCode)
                putExtra(KEY_SCENE_NAME_EN, sceneNameEn)
                putExtra(KEY_SUB_SCENE_NAME_EN, subSceneNameEn)
                putExtra(KEY_PLATFORM, platform)
            }
        }

        /**
         * 判断是否激励广告页路由
         *
         * @param routePath 路由路径
         * @return 是否激励广告页路由
         */
        fun isRewardVideoPath(routePath: String): Boolean {
            // Exact string match: "/reward_ad/reward_video/" or a path with a query gives false.
            return "/reward_ad/reward_video" == routePath
        }
    }
}
