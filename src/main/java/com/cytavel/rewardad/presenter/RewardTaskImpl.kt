/*
 * Runs the task side of rewarded-ad loading. A caller starts a load with a config and either a
 * RewardListener or a TaskCallback. A RewardAdPresenter built with this object as its view does
 * the work and reports back through the RewardView methods. Those methods log events and forward
 * them to whichever receiver is set; on non-retry errors they also show a toast. loadDsl loads a
 * DSL insert when asked. destroy clears the listener and releases the model.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import android.view.Gravity
import com.cytavel.magiccube.loader.InsertFactory
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.rewardad.RewardAdConfig
import com.cytavel.rewardad.a.RewardAdConfig as AdErrorCode
import com.cytavel.rewardad.a.AdLogger
import com.cytavel.ui.widget.HMUIToast

class RewardTaskImpl(context: Activity) : BaseRewardTask(context),RewardTaskPresenter,
    RewardContract.RewardView{

    /**
     * Set by loadWithListener and cleared on destroy; every listener callback below is skipped
     * while it is null.
     */
    private var rewardListener: RewardListener? = null
    private var taskCallback: TaskCallback? = null
    /**
     * Gets this object as its RewardView, so model events come back into the overrides below.
     */
    private val rewardModel: RewardContract.RewardModel =
        RewardAdPresenter(this, context)


    override fun loadWithListener(config: RewardAdConfig, rewardListener: RewardListener?) {
        this.rewardListener = rewardListener
        // Each load builds a new AdReportSession, so each load reports under its own session id; a
        // receiver set by an earlier call of the other load method stays in place.
        rewardModel.startLoad(AdReportSession(config))
    }

    override fun loadWithCallback(config: RewardAdConfig, taskCallback: TaskCallback?) {
        this.taskCallback = taskCallback
        rewardModel.startLoadWithCallback(AdReportSession(config))
    }

    override fun handleDestroy() {
        super.handleDestroy()
        rewardListener = null
        rewardModel.release()
    }


    override fun onTaskReady() {
        taskCallback?.onSuccess()
    }

    override fun onError(code: Int, errmsg: String?) {
        AdLogger.log("RewardTaskImpl >> onLoadFailed $code $errmsg")
        // Retry codes return before the toast and before any callback, so neither receiver hears
        // of them.
        if (AdErrorCode.isRetryCode(code)) {
            return
        }
        val msg = "当前暂无广告返回，请稍后刷新页面后重试"
        showToast(msg)
        rewardListener?.onLoadFailed(code, errmsg)
        taskCallback?.onFailed(code, errmsg)
    }

    override fun onAdShowed() {
        rewardListener?.onAdShowed()
    }

    override fun onAdClosed() {
        rewardListener?.onAdClosed()
    }

    override fun onPlayFinished(jReward: Boolean, code: Int, msg: String?) {
        // Only a true jReward reaches the listener; a false one produces no callback at all.
        if (jReward) {
            rewardListener?.onRewardEarned()
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        rewardListener?.onPlayStateChanged(isPlaying)
    }

    override fun showToast(message: String?) {
        if (message.isNullOrBlank()) return
        // Shows no toast once the context is gone; the toast itself uses the application context.
        val ctx = getContext() ?: return
        HMUIToast.toast(ctx.applicationContext, message)
    }

    override fun checkNextConfig() {
        AdLogger.log("开始检查播放下一个配置")
        rewardListener?.onNextConfigStarted()
    }

    override fun loadDsl(activity: Activity, styleUrl: String, data: HashMap<String, Any>) {
        AdLogger.log("开始加载 dsl $styleUrl")
        val insert =
            InsertFactory.createInsert(activity, object : InsertListener.InsertListenerAdapter() {
                override fun onInsert(insert: WKInsert) {
                    super.onInsert(insert)
                    AdLogger.log("dsl 加载成功")
                    rewardListener?.onInsertLoaded(insert)
                }

                override fun onError(code: Int, errmsg: String?) {
                    super.onError(code, errmsg)
                    // A DSL load error is reported as a next-config failure with code -1008, and
                    // the original pair goes into the message; for example, onError(404, "x")
                    // gives a message ending in "[404, x]".
                    onNextConfigFailed(
                        -1008,
                        "播放下一个弹窗加载失败, [$code, $errmsg]"
                    )
                }
            })
        // The insert is loaded as non-cancelable and centered, keyed by styleUrl, with data passed
        // as extras.
        insert.load(
            LoaderParams.Builder()
                .withCancelable(false)
                .withGravity(Gravity.CENTER)
                .withKey(styleUrl)
                .withExtras(data).build()
        )
    }

    override fun onNextConfigFailed(code: Int, msg: String) {
        AdLogger.log("播放下一个配置检查失败! $code, $msg")
        rewardListener?.onNextConfigFailed(code, msg)
    }

    override fun destroy() {
        // Runs the same handleDestroy teardown, which clears the listener and releases the model.
        handleDestroy()
    }
}
