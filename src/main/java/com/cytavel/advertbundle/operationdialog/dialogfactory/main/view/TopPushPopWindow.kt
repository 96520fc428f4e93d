/*
 * Shows a full-width banner pinned just below the status bar of an Activity, filled from a
 * HomePushInfo, which closes itself after five seconds or when tapped. Construction inflates the
 * layout, binds the views and configures the window. setPushInfo then fills the views and shows
 * the popup straight away. The timeout runnable is posted on the banner layout and removed in
 * dismiss, which also clears that layout reference, so a dismissed instance cannot be shown again.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePushInfo
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrlWith

class TopPushPopWindow(var context: Context) : PopupWindow() {

    companion object {
        /**
         * Auto-dismiss delay in milliseconds: 5 * 1000 = 5000, five seconds.
         */
        private const val TOP_PUSH_POP_WINDOW_TIME_OUT = 5 * 1000L
    }

    private val myMenuView: View
    private var popupLL: LinearLayout? = null
    private var popImageView: ImageView? = null
    private var popTitleView: TextView? = null
    private var popDescView: TextView? = null
    private var popCheckView: TextView? = null
    private var statusBarHeight = 0
    private var mRunnable: Runnable? = null
    private var onPopWindowClickListener: OnPopWindowClickListener? = null
    private var homePushInfo: HomePushInfo? = null

    init {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the root's layout params are dropped and the size comes
        // from width and height in setPopup.
        myMenuView = inflater.inflate(R.layout.ad_pop_top_push, null)
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        popupLL = myMenuView.findViewById(R.id.pop_layout)
        popImageView = myMenuView.findViewById(R.id.pop_image)
        popTitleView = myMenuView.findViewById(R.id.pop_title)
        popDescView = myMenuView.findViewById(R.id.pop_desc)
        popCheckView = myMenuView.findViewById(R.id.pop_check)
        popupLL!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // homePushInfo is set only in setPushInfo, which is also the only path that shows
                // the window, so it is filled before any tap can arrive; the listener is called
                // only when there is a jump URL.
                if (!homePushInfo!!.jumpUrl.isNullOrEmpty() && onPopWindowClickListener != null) {
                    onPopWindowClickListener!!.onClickListener(homePushInfo!!)
                }
                // Every tap closes the banner, whether or not the listener was called.
                dismiss()
            }
        })
    }


    private fun setPopup() {
        contentView = myMenuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false // 设置PopWindow不能获取焦点
        isOutsideTouchable = false // 不响应外部点击
        animationStyle = R.style.ad_push_pop_window
    }

    fun setOnPopWindowClickListener(onPopWindowClickListener: OnPopWindowClickListener) {
        this.onPopWindowClickListener = onPopWindowClickListener
    }

    /**
     * A null info is ignored: no view is updated and the window is not shown.
     */
    fun setPushInfo(pushInfo: HomePushInfo?) {
        if (pushInfo == null) {
            return
        }
        homePushInfo = pushInfo
        val imgUrl = pushInfo.activityPic
        if (popImageView != null) {
            // The image view is hidden when there is no picture URL, but the load below still runs
            // with that URL.
            ViewUtil.setVisible(popImageView!!, !imgUrl.isNullOrEmpty())
            popImageView!!.loadUrlWith(
                imgUrl,
                ImageOptions.ImageOptionsBuilder()
                    .withScale(Config.SCALE.FIT_CENTER)
                    .build()
            )
        }
        if (popTitleView != null) {
            popTitleView!!.text = pushInfo.mainTitle
        }
        if (popDescView != null) {
            popDescView!!.text = pushInfo.subTitle
        }
        if (popCheckView != null) {
            // The check hint is shown only when jumpUrl is non-empty, the same condition under
            // which a tap reaches the listener.
            ViewUtil.setVisible(popCheckView!!, !pushInfo.jumpUrl.isNullOrEmpty())
        }
        showPopupWindow()
    }

    /**
     * 展示通知
     */
    private fun showPopupWindow() {
        // Reset on every show; if the platform dimension is not found, the offset stays 0 and the
        // banner sits at the very top.
        statusBarHeight = 0
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        mRunnable = Runnable {
            try {
                if (isShowing) {
                    dismiss()
                }
            } catch (e: Exception) {
                e.fillInStackTrace()
            }
        }
        if (popupLL != null) {
            // The context must be an Activity for this cast; the y offset equals the status bar
            // height, so the banner appears right under it.
            showAtLocation(
                (context as Activity).window.decorView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0,
                statusBarHeight
            )
            popupLL!!.postDelayed(
                mRunnable,
                TOP_PUSH_POP_WINDOW_TIME_OUT
            )
        }
    }

    override fun dismiss() {
        // Removing the pending timeout keeps the runnable from calling dismiss again; clearing
        // popupLL makes later calls skip this block and stops showPopupWindow from showing again.
        if (popupLL != null) {
            popupLL!!.removeCallbacks(mRunnable)
            popupLL = null
        }
        super.dismiss()
    }

    fun destroy() {
        dismiss()
    }

    interface OnPopWindowClickListener {
        fun onClickListener(pushInfo: HomePushInfo)
    }
}
