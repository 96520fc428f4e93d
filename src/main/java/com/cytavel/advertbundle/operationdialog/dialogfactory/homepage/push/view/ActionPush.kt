/*
 * Shows a short-lived banner popup across the bottom of an Activity. The Builder gathers a content
 * view, image URL, titles, jump flag, display time and listener, and the constructor binds them
 * into the view. show() places the window 50dp above the bottom, sets an enter animation and
 * schedules an automatic dismiss. dismiss() cancels that timer and slides the content down over
 * 500 ms. Only when the slide ends does it really close the window and tell the listener.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.publicbundle.util.DensityUtils

/**
 * @description 推送弹窗的view包装
 */
class ActionPush(var builder: Builder) : PopupWindow() {

    /**
     * 顶部距离手机顶的距离
     */
    private var statusBarHeight = 0

    /**
     * One shared task: show() posts it on builder.view and dismiss() removes it, so closing by
     * hand also cancels the pending auto-dismiss.
     */
    private val runnable = Runnable { dismiss() }

    init {
        val view = builder.view
        // With no view set, nothing is bound and no content view is assigned; show() then returns
        // early.
        view?.let {
            contentView = it
            val image = it.findViewById<ImageView>(R.id.pop_image)
            val activityPic = builder.activityPic
            // The image is hidden when the URL is null or empty, but the load request below is
            // still built and run.
            ViewUtil.setVisible(image, !activityPic.isNullOrEmpty())
            val request = ImageRequestConfig.ImageRequestBuilder(
                activityPic, ImageOptions.ImageOptionsBuilder()
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .build()
            ).build()
            image.loadStrategy(request)
            val title = it.findViewById<TextView>(R.id.pop_title)
            title.text = builder.mainTitle
            val desc = it.findViewById<TextView>(R.id.pop_desc)
            desc.text = builder.subTitle
            val jump = it.findViewById<ImageView>(R.id.pop_check)
            ViewUtil.setVisible(jump, builder.canJump)
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = false
        // Looks up the platform status bar height by resource name; a result of 0 means not found,
        // so statusBarHeight stays 0.
        val id = builder.context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) {
            statusBarHeight = builder.context.resources.getDimensionPixelSize(id)
        }
    }

    fun show() {
        try {
            if (builder.view == null) return
            val decorView =
                (builder.context as Activity).window?.decorView ?: return
            // The offset from the bottom edge in pixels, for example 50dp at density 3 gives
            // 150px.
            val halfHeight = DensityUtils.dp2px(builder.context, 50F)
            decorView.let {
                this.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, halfHeight)
            }
            val animDown = AnimationUtils.loadAnimation(builder.context, R.anim.ad_push_top_in)
            val interpolator = PushPopInterpolator()
            animDown.interpolator = interpolator
            contentView.animation = animDown
            // Schedules the auto-dismiss after showTime milliseconds, 5000 by default.
            builder.view?.postDelayed(runnable, builder.showTime)
            builder.pushChanged?.realShow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        builder.view?.removeCallbacks(runnable)
        val height = contentView.height
        // Moving down by the view's own height slides it fully below where it sat.
        val animator = contentView.animate().translationY(height.toFloat())
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (builder.context is Activity) {
                    val builderActivity = builder.context as Activity
                    // If the Activity is finishing or destroyed, the window is not closed and the
                    // listener gets no realDismiss call.
                    if (builderActivity.isFinishing || builderActivity.isDestroyed) return
                }
                superDismiss()
                builder.pushChanged?.realDismiss()
            }
        })
        animator.duration = 500
        animator.start()
    }

    /**
     * Inside the anonymous listener, super means AnimatorListenerAdapter, so this helper is how
     * PopupWindow.dismiss is reached.
     */
    private fun superDismiss() {
        super.dismiss()
    }

    /**
     * 链式调用
     */
    class Builder(var context: Context) {

        var view: View? = null
        var activityPic: String? = null
        var mainTitle: String? = null
        var subTitle: String? = null
        var canJump: Boolean = false
        var showTime: Long = 5 * 1000
        var pushChanged: PushChangedListener? = null

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        fun setActivityPic(activityPic: String?): Builder {
            this.activityPic = activityPic
            return this
        }

        fun setMainTitle(mainTitle: String?): Builder {
            this.mainTitle = mainTitle
            return this
        }

        fun setSubTitle(subTitle: String?): Builder {
            this.subTitle = subTitle
            return this
        }

        fun setCanJump(canJump: Boolean): Builder {
            this.canJump = canJump
            return this
        }

        fun setShowtime(showTime: Long): Builder {
            this.showTime = showTime
            return this
        }

        fun setPushChangedListener(listener: PushChangedListener?): Builder {
            this.pushChanged = listener
            return this
        }

        /**
         * The window keeps this Builder: view contents are bound once here, but show() and
         * dismiss() read showTime, view and listener from it each time.
         */
        fun create(): ActionPush {
            return ActionPush(this)
        }
    }
}
