/*
 * Drives a floating ad strip on the wallet home screen. It slides the strip 50dp sideways and
 * fades it between half and full opacity as the page scrolls. The constructor looks up the close
 * area and the ad view and starts a self-repeating check every 1200 ms. showFloatContainer records
 * the scroll state: scrolling hides the strip at once, and going idle schedules a delayed show.
 * showFloatFlag holds whether the strip counts as shown, and isFloatAnimating keeps two animations
 * from overlapping.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.publicbundle.util.DensityUtils

class WalletFloatADController(var floatContainer: LinearLayoutCompat) {
    /**
     * Set while a delayed show is pending, so the periodic check does not show the strip before
     * the delay runs out.
     */
    private var isDelayShowing = false
    private var isFloatAnimating = false
    private val delayTime = 1200L
    /**
     * True means shown and false means hidden. After closeFloatContainer it is null, which never
     * equals a Boolean, so no later check starts a show or hide.
     */
    var showFloatFlag: Boolean? = true
    var isScrolledState = false
    /**
     * The no-argument Handler binds to the calling thread's Looper, so the controller must be
     * built on a thread that has one.
     */
    private val floatHandler = Handler()
    private val floatRunnable = Runnable { showFloatContainerWithAnimation() }
    private var closeFloatArea: RelativeLayout?
    private var floatADContainer: HBContainerAdView?
    private var recycleRunnable: Runnable? = null

    init {
        closeFloatArea = floatContainer.findViewById(R.id.closeFloatArea)
        floatADContainer = floatContainer.findViewById(R.id.floatADContainer)
        // showFloatFlag starts true, so passing false matches no branch and only records the
        // unscrolled state.
        showFloatContainer(false)
        // 周期性地根据滑动状态同步浮层显示
        recycleRunnable = Runnable {
            // Equal values mean the strip is out of step. Scrolled with the strip shown leads to a
            // hide, and idle with it hidden leads to a show.
            if (isScrolledState == showFloatFlag && !isDelayShowing) {
                if (showFloatFlag == true) {
                    hideFloatContainerWithAnimation()
                } else {
                    showFloatContainerWithAnimation()
                }
            }
            // Reposts itself every 1200 ms until closeFloatContainer clears the handler.
            recycleRunnable?.let { floatHandler.postDelayed(it, delayTime) }
        }
        recycleRunnable?.let { floatHandler.post(it) }
        closeFloatArea?.setOnClickListener { closeFloatContainer() }
        floatADContainer?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                // A failed ad load removes the whole strip, close area included.
                floatContainer.visibility = View.GONE
            }

            override fun onAdLoaded() {
                floatContainer.visibility = View.VISIBLE
            }
        })?.loadAd()

    }


    /**
     * 移动到可见位置
     */
    private fun showFloatContainerWithAnimation() {
        // A call while animating is dropped rather than queued, and the periodic check later
        // repairs any mismatch.
        if (isFloatAnimating || showFloatFlag == true) {
            return
        }
        isFloatAnimating = true
        isDelayShowing = false
        showFloatFlag = true
        // Drops any pending delayed show, since the strip is already being shown.
        floatHandler.removeCallbacks(floatRunnable)
        // The movement is relative to the current offset, so shows and hides must alternate to
        // return to the same spot. The flag checks keep them alternating.
        val showTranslationAnimator = ObjectAnimator.ofFloat(
            floatContainer, "translationX",
            floatContainer.translationX,
            floatContainer.translationX - DensityUtils.dp2px(
                floatContainer.context,
                50f
            )
        )
        val showAlphaAnimator = ObjectAnimator.ofFloat(
            floatContainer,
            "alpha",
            0.5f,
            1f
        )
        val showSet = AnimatorSet()
        showSet.play(showTranslationAnimator).with(showAlphaAnimator)
        showSet.start()
        showSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Clearing the guard lets the next show or hide run.
                isFloatAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isFloatAnimating = false
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
    }

    /**
     * 移动到不可见位置
     */
    private fun hideFloatContainerWithAnimation() {
        if (isFloatAnimating || showFloatFlag == false) {
            return
        }
        isFloatAnimating = true
        showFloatFlag = false
        floatHandler.removeCallbacks(floatRunnable)
        // Mirrors the show animation: the strip moves 50dp right and fades from full opacity to
        // half.
        val hideTranslationAnimator = ObjectAnimator.ofFloat(
            floatContainer, "translationX",
            floatContainer.translationX,
            floatContainer.translationX + DensityUtils.dp2px(floatContainer.context, 50f)
        )
        val hideAlphaAnimator = ObjectAnimator.ofFloat(
            floatContainer,
            "alpha",
            1f,
            0.5f
        )
        val hideSet = AnimatorSet()
        hideSet.play(hideTranslationAnimator).with(hideAlphaAnimator)
        hideSet.start()
        hideSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                isFloatAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isFloatAnimating = false
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }


    fun closeFloatContainer() {
        floatContainer.visibility = View.GONE
        showFloatFlag = null
        // Clearing every callback also ends the periodic check and any pending delayed show.
        floatHandler.removeCallbacksAndMessages(null)
    }


    /**
     * 由滑动状态确定浮层显示，并添加延时显示,加动画效果
     */
    fun showFloatContainer(isScrolled: Boolean) {
        this.isScrolledState = isScrolled
        //滑动时取消尚未执行的延时显示
        if (isScrolled && isDelayShowing) {
            isDelayShowing = false
            floatHandler.removeCallbacks(floatRunnable)
        }
        // For example, scrolled true with the flag true hides the strip now. Idle false with the
        // flag false shows it after 1200 ms.
        if (this.isScrolledState == showFloatFlag) {
            if (this.isScrolledState) {
                hideFloatContainerWithAnimation()
            } else {
                //非滑动状态 延时显示运营广告
                isDelayShowing = true
                floatHandler.postDelayed(floatRunnable, delayTime)
            }

        }
    }

}
