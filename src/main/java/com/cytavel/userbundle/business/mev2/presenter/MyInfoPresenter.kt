/*
 * Stores a medal text and the time it was saved in the "user_center_cache" preferences, and
 * answers two separate questions: whether the saved time is still within the validity window, and
 * whether a newly received text differs from the stored one. Every read and write goes through
 * getPreferenceHelper, so without a context writes do nothing and reads fall back to empty text or
 * zero time. Text and time are saved independently by the caller, and clearMedalCache removes
 * both. The class also provides a Lottie loader that attaches its listeners before fetching from a
 * URL, then plays the composition on success and reports failures through a callback.
 */
package com.cytavel.userbundle.business.mev2.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.Logger
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.utils.toFloatOrNegative

class MyInfoPresenter(val context: Context?) {

    private fun getPreferenceHelper(): PreferenceHelper? {
        if (context == null) {
            return null
        }
        return PreferenceHelper.getInstance(context, CACHE_FILE)
    }

    fun saveMedalText(medalText: String?) {
        // Blank input is ignored rather than stored, so the previously saved text stays in place.
        if (medalText.isNullOrBlank()) {
            return
        }
        getPreferenceHelper()?.putString(MEDAL_TEXT_KEY, medalText)
    }

    private fun getMedalText(): String {
        return getPreferenceHelper()?.getString(MEDAL_TEXT_KEY, "") ?: ""
    }

    fun clearMedalText() {
        getPreferenceHelper()?.remove(MEDAL_TEXT_KEY)
    }

    fun saveMedalTime() {
        getPreferenceHelper()?.putLong(MEDAL_TIME_KEY, System.currentTimeMillis())
    }

    fun clearMedalTime() {
        getPreferenceHelper()?.remove(MEDAL_TIME_KEY)
    }

    private fun getMedalTime(): Long {
        return getPreferenceHelper()?.getLong(MEDAL_TIME_KEY, 0L) ?: 0L
    }

    /**
     * medalText 是否有效
     */
    fun isMedalActive(): Boolean {
        val time = getMedalTime()
        // Zero means no time has been saved or it was cleared, so the medal counts as inactive.
        if (time <= 0L) {
            return false
        }
        // The limit is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, computed in Long because of the
        // final 1000L. A time saved two days ago gives true, and one saved exactly three days ago
        // gives false.
        return System.currentTimeMillis() - time < VALID_DAYS * 24 * 60 * 60 * 1000L
    }

    /**
     * medalText 是否发生变更
     */
    fun isMedalTextChanged(medalText: String?): Boolean {
        if (medalText.isNullOrBlank()) {
            return false
        }
        val savedMedalText = getMedalText()
        // With nothing stored, the first text ever received counts as unchanged; only a difference
        // from a non-blank saved value returns true.
        if (savedMedalText.isBlank()) {
            return false
        }
        return medalText != savedMedalText
    }

    /**
     * This is a member extension, so it can only be called with a MyInfoPresenter in scope. Inside
     * it, `context` resolves to the view's own context, because the extension receiver takes
     * precedence over the presenter's property.
     */
    fun LottieAnimationView.loadUrlCache(lottieUrl: String?, onFailure: (() -> Unit)? = null, onHalf: (() -> Unit)? = null): LottieTask<LottieComposition>? {
        Logger2.log("lottieLog, start:$lottieUrl")
        // Stops any current playback on this view before a new composition is requested.
        cancelAnimation()
        scaleType = ImageView.ScaleType.FIT_XY
        if (null != lottieUrl) {
            try {
                onHalf?.let {
                    addAnimatorUpdateListener(ProgressHalfListener(it))
                }
                // The callback given as onFailure also runs when the animation ends or is
                // cancelled, not only on load errors.
                addAnimatorListener(LottieCallbackListener(lottieUrl, onFailure))
                val task: LottieTask<LottieComposition> = LottieCompositionFactory.fromUrl(context, lottieUrl)
                task.addListener {
                    Logger2.log("lottieLog, success: $lottieUrl it: $it")
                    setComposition(it)
                    playAnimation()
                }
                // The view-level failure listener and the task failure listener below both invoke
                // onFailure, so the callback may run from either path.
                setFailureListener {
                    Logger2.log("lottieLog, failure:$lottieUrl msg ${it}.message")
                    it.printStackTrace()
                    onFailure?.invoke()
                }
                task.addFailureListener {
                    Logger2.log("lottieLog, taskFailure:$lottieUrl msg ${it}.message")
                    it.printStackTrace()
                    onFailure?.invoke()
                }
                return task
            } catch (e: Exception) {
                Logger.e(e.message)
                onFailure?.invoke()
            }
        }
        // A null URL also returns null, and it does not invoke onFailure.
        return null
    }


    fun clearMedalCache() {
        clearMedalTime()
        clearMedalText()
    }

    companion object {
        const val CACHE_FILE = "user_center_cache"
        const val MEDAL_TEXT_KEY = "medalTextKey"
        const val MEDAL_TIME_KEY = "medalTime"
        const val VALID_DAYS = 3
    }

    /**
     * Forwards both cancel and end to the same callback; start is only logged and repeat does
     * nothing.
     */
    private class LottieCallbackListener(private val url: String, private val callback: (() -> Unit)?) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            Logger2.log("lottieLog, onAnimationStart: $url")
        }

        override fun onAnimationCancel(animation: Animator) {
            Logger2.log("lottieLog, onAnimationCancel: $url")
            callback?.invoke()
        }

        override fun onAnimationEnd(animation: Animator) {
            Logger2.log("lottieLog, onAnimationEnd: $url")
            callback?.invoke()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Fires its callback at most once per instance, the first time progress passes 0.5. For
     * example, updates of 0.3, 0.51 and 0.8 call it only at 0.51.
     */
    private class ProgressHalfListener(private val callback: () -> Unit) : ValueAnimator.AnimatorUpdateListener {

        private var invoked = false

        private fun invokeOnce() {
            if (invoked) {
                return
            }
            invoked = true
            callback.invoke()
        }
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val progress = animation.animatedValue
            if (progress == null) {
                invokeOnce()
                return
            }
            // A value that cannot be read as a float comes back negative, and it is treated like a
            // missing value: the callback fires immediately.
            val progressVal = progress.toString().toFloatOrNegative()
            if (progressVal < 0) {
                invokeOnce()
                return
            }
            if (progressVal > 0.5) {
                invokeOnce()
            }
        }
    }
}
