/*
 * Builds a transparent, untitled AlertDialog whose content view comes from a subclass. onCreate
 * sets the content from initViews, then applies gravity, dimming and optional width to the window,
 * then calls setupDialogConfig and initParams in that order. The show overloads go from a
 * FragmentManager to the first Activity found by unwrapping the context. They skip showing when
 * the manager is destroyed or that activity is finishing or destroyed. The listener is notified
 * before super.show() and after super.dismiss().
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.hello.rover.R

/**
 * 基类全屏弹窗
 */
abstract class BaseOperationDialog constructor(
    // 控制位置
    private var gravity: Int,
    // 控制宽度
    private var isWidth : Boolean ,
    context: Context,
    themeResId: Int = 0)
    : AlertDialog(context, if (themeResId == 0) R.style.CustomDialogStyle else themeResId) {

    protected var rootView: View? = null

    /**
     * getDialogChangedListener runs once, at the first show() or dismiss(), and that result, even
     * null, is reused afterwards.
     */
    private val changedListenerAd by lazy { getDialogChangedListener() }

    protected abstract fun initViews(): View?

    protected abstract fun initParams()

    protected abstract fun setupDialogConfig(dialog: Dialog?)

    protected abstract fun getDialogChangedListener(): DialogChangedListener?


    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = initViews()
        rootView?.apply {
            // If initViews returns null, no content is set, but the window setup below still runs.
            setContentView(rootView!!)
            background = ColorDrawable(Color.TRANSPARENT)
        }
        // Window attributes are applied before setupDialogConfig, so a subclass can override them
        // there.
        showHistoryAnimation()
        setupDialogConfig(this)
        initParams()
    }




    private fun showHistoryAnimation() {
        val window = window ?: return
        window.setGravity(gravity)
        val wlp = window.attributes
        // 设置灰度值
        wlp.dimAmount = 0.5f
        // left right 边距
        wlp.horizontalMargin = 0.0f
        // 外层容器宽度
        if (isWidth) {
            // For example, a 1080 px wide screen with hmui_size_38dp at 114 px gives 1080 - 228 =
            // 852 px; when isWidth is false the theme's width is kept.
            wlp.width = window.context.resources.displayMetrics.widthPixels - window.context.resources.getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2
        }
        // The edited params take effect only once they are assigned back to the window.
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Clearing this flag lets focusable inputs inside the dialog use the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    open fun show(manager: FragmentManager) {
        show(manager, null)
    }

    open fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) {
            return
        }

        show(findActivityContext())
    }

    private fun findActivityContext(): Context {
        var ctx: Context = context
        // Walks down ContextWrapper layers until an Activity appears; if none does, it returns the
        // innermost context and show(Context) skips the activity checks.
        while (ctx !is Activity && ctx is ContextWrapper) {
            val base = ctx.baseContext ?: break
            ctx = base
        }
        return ctx
    }

    fun show(context: Context) {
        // Adding a window to a finishing or destroyed activity fails with a bad token, so both
        // cases return quietly.
        if (context is Activity && context.isFinishing) {
            return
        }
        if (context is Activity && context.isDestroyed) {
            return
        }
        show()
    }



    override fun show() {
        try {
            // onShow fires before super.show(), so it is reported even if showing then throws; any
            // Throwable is printed and swallowed.
            changedListenerAd?.onShow()
            super.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        // onDismiss fires only after the window has been removed.
        super.dismiss()
        changedListenerAd?.onDismiss()
    }
}
