/*
 * Runs a slide captcha. It shows a loading dialog, loads background and piece bitmaps through
 * SlideCaptchaLoader on a ScopeHolder, then shows one reused SwipeCaptchaDialogFragment and passes
 * its result to a DeleteAccountCallback. Views inside the dialog are bound by a fragment lifecycle
 * observer at ON_START, because the dialog and its views exist only once the fragment starts. A
 * refresh or onCaptchaError reloads through showWithSource with the last sceneId, reusing the same
 * fragment and loading dialog. The instance observes its activity and calls cancelChildren on the
 * scope at ON_DESTROY.
 */
package com.cytavel.userbundle.business.deleteaccount

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback
import com.cytavel.userbundle.business.deleteaccount.utils.CaptchaImageUtils
import com.cytavel.userbundle.business.deleteaccount.utils.SlideCaptchaLoader
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment

/**
 * 离线注销滑块验证码 - 验证码管理器
 * 职责：管理滑块验证码的获取、展示、回调，以及加载框展示和请求随生命周期销毁取消
 */
class OfflineDeleteSwipeCaptcha @JvmOverloads constructor(
    private val mActivity: FragmentActivity,
    private val fingerPrintHash: String? = null
) : LifecycleObserver {

    /**
     * Last scene id given to showWithSource; retry and retryWithSource reuse it so a refreshed
     * captcha keeps the same scene.
     */
    private var sceneId: String? = null
    /**
     * Scope handed to SlideCaptchaLoader for every load, including retries.
     */
    private val coroutine by lazy { ScopeHolder() }

    fun show(listener: DeleteAccountCallback?) = showForSource(null, listener)
    /**
     * show and showForSource pass source 3. retry also goes this way, so a refresh reloads with 3
     * unless it goes through retryWithSource.
     */
    fun showForSource(sceneId: String?, listener: DeleteAccountCallback?) = showWithSource(sceneId, 3, listener)

    /**
     * On success the loading dialog is hidden and the captcha is shown, with positionY becoming 0
     * when null. On failure the error code and message go to the listener and the captcha is
     * dismissed.
     */
    fun showWithSource(sceneId: String?, source: Int, listener: DeleteAccountCallback?) {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) {
            return
        }
        this.sceneId = sceneId
        showLoading()
        SlideCaptchaLoader.loadSlideCaptcha(mActivity, coroutine, sceneId, source, { bgBitmap, swipeBitmap, positionY ->
            if (CaptchaImageUtils.isActivityAlive(mActivity)) {
                return@loadSlideCaptcha
            }
            hideLoading()
            showCaptchaDialogWithSource(bgBitmap, swipeBitmap, positionY ?: 0, source, listener)
        }, { errorCode: Int, errorMessage: String? ->
            if (CaptchaImageUtils.isActivityAlive(mActivity)) {
                return@loadSlideCaptcha
            }
            hideLoading()
            listener?.onStatusChangedWithMessage(errorCode, errorMessage)
            dismiss()
        })
    }

    /**
     * One branch forwards the captcha code through onStatusChanged. The other reports 2000 with an
     * empty message and closes both the loading dialog and the captcha.
     */
    private fun notifyResult(code: Int, listener: DeleteAccountCallback?) {
        if (!CaptchaImageUtils.isActivityAlive(mActivity)) {
            listener?.onStatusChanged(code)
        } else {
            listener?.onStatusChangedWithMessage(2000, "")
            hideLoading()
            dismiss()
        }
    }

    private fun retry(listener: DeleteAccountCallback?) = showForSource(sceneId, listener)
    private fun retryWithSource(source: Int, listener: DeleteAccountCallback?) = showWithSource(sceneId, source, listener)

    /**
     * Lets the caller react to a failed check: shows errorMsg when not blank and, if asked, loads
     * a new image through retry. Both steps are skipped when the dialog or its SwipeCaptchaView is
     * absent.
     */
    fun onCaptchaError(isShowNewCaptchaImage: Boolean, errorMsg: String, listener: DeleteAccountCallback?) {
        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
            if (!errorMsg.isBlank()) showErrorView(errorMsg)
            if (isShowNewCaptchaImage) retry(listener)
        }
    }

    /**
     * One fragment serves every load and retry.
     */
    private val swipeCaptchaFragment by lazy { SwipeCaptchaDialogFragment() }

    /**
     * Kept so the next binding can remove it; otherwise each retry would add another ON_START
     * handler holding old bitmaps and listener.
     */
    private var captchaObserver: LifecycleEventObserver? = null

    private fun replaceCaptchaObserver(observer: LifecycleEventObserver) {
        captchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        captchaObserver = observer
        // addObserver brings a new observer up to the lifecycle's current state, so during a retry
        // with the dialog already started, ON_START fires at once and the new bitmaps are bound
        // immediately.
        swipeCaptchaFragment.lifecycle.addObserver(observer)
    }

    fun dismiss() {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) {
            return
        }
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    /**
     * Same as showCaptchaDialogWithSource, except that refresh goes through retry and so reloads
     * with source 3.
     */
    private fun showCaptchaDialog(bgBitmap: Bitmap, swipeBitmap: Bitmap, positionY: Int, listener: DeleteAccountCallback?) {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) {
            return
        }
        // The dialog and its views exist only after the fragment starts, so the bitmaps and
        // callbacks are bound on ON_START. Each call replaces the previous observer on the same fragment.
        replaceCaptchaObserver(object : LifecycleEventObserver {
            override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    swipeCaptchaFragment.dialog?.apply {
                        // Outside touches and back cannot close the captcha, so it ends only
                        // through its callback or a dismiss from this class.
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                        findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                            if (CaptchaImageUtils.isActivityAlive(mActivity)) {
                                return
                            }
                            setBitmap(swipeBitmap, bgBitmap)
                            createCaptcha(positionY)
                            setOnCaptchaCallback { code, _ ->
                                notifyResult(code, listener)
                            }
                            setOnRefreshClickListener {
                                retry(listener)
                            }
                        }
                    }
                }
            }
        })
        // A fragment that is already added is not shown again; the new observer rebinds the open
        // dialog instead.
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(mActivity.supportFragmentManager)
        }
    }

    /**
     * Refresh calls retryWithSource, so a reload keeps the source this load began with.
     */
    private fun showCaptchaDialogWithSource(bgBitmap: Bitmap, swipeBitmap: Bitmap, positionY: Int, source: Int, listener: DeleteAccountCallback?) {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) {
            return
        }
        replaceCaptchaObserver(object : LifecycleEventObserver {
            override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    swipeCaptchaFragment.dialog?.apply {
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                        findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                            if (CaptchaImageUtils.isActivityAlive(mActivity)) {
                                return
                            }
                            setBitmap(swipeBitmap, bgBitmap)
                            createCaptcha(positionY)
                            setOnCaptchaCallback { code, _ ->
                                notifyResult(code, listener)
                            }
                            setOnRefreshClickListener {
                                retryWithSource(source, listener)
                            }
                        }
                    }
                }
            }
        })
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(mActivity.supportFragmentManager)
        }
    }


    /**
     * Created on first use. Back can close it but outside touches cannot.
     */
    private val loadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity)
            .build()
            .apply {
                setCanceledOnTouchOutside(false)
                setCancelable(true)
            }
    }

    private fun showLoading() {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) {
            return
        }
        // The isShowing checks let repeated loads and retries call show and hide without stacking
        // or failing.
        if (!loadingDialog.isShowing) loadingDialog.show()
    }

    private fun hideLoading() {
        if (CaptchaImageUtils.isActivityAlive(mActivity)) {
            return
        }
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }

    init {
        // Registration at construction is what lets the @OnLifecycleEvent method run when the
        // activity is destroyed.
        mActivity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        // Cancels work launched in the loader's scope when the activity is destroyed.
        coroutine.cancelChildren()
    }
}
