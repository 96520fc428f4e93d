/*
 * Builds an AlertDialog whose body is one inflated RelativeLayout holding top, content and bottom
 * FrameLayout containers, all filled by an IDialogContentProvider. Each constructor stores the
 * provider and runs setup at once: inflate the layout, find the containers, pass them to
 * onContainersReady, then ask for top, content, bottom and close views and report them through
 * onViewsAttached. Sizing waits until show, which installs the root view and applies dim, width
 * and background on every call.
 */
package com.cytavel.ui.app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.hello.rover.R
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2

/**
 * 自定义弹窗类
 * <p>
 * 使用 RelativeLayout 根布局及顶部、内容、底部三个容器，
 * 由 IDialogContentProvider 提供各部分视图
 * </p>
 */
@Suppress("unused")
class CustomAlertDialog : AlertDialog {
    private lateinit var rootView: View
    private lateinit var topContainer: FrameLayout
    private lateinit var contentContainer: FrameLayout
    private lateinit var bottomContainer: FrameLayout
    private var contentProvider: IDialogContentProvider

    constructor(context: Context, iDialogContentProvider: IDialogContentProvider) : super(context) {
        this.contentProvider = iDialogContentProvider
        initDialog()
    }

    constructor(context: Context, themeResId: Int, iDialogContentProvider: IDialogContentProvider) : super(context, themeResId) {
        this.contentProvider = iDialogContentProvider
        initDialog()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener, iDialogContentProvider: IDialogContentProvider) : super(context, cancelable, cancelListener) {
        this.contentProvider = iDialogContentProvider
        initDialog()
    }

    /**
     * 初始化弹窗
     */
    private fun initDialog() {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent; it is attached to the window only when show calls
        // setContentView.
        rootView = inflater.inflate(R.layout.hmui_alert_dialog_layout, null)

        findContainers(rootView)
        // Touching outside does not cancel unless the provider turns it on in onContainersReady;
        // back-press cancel follows the cancelable setting.
        setCanceledOnTouchOutside(false)
        // The provider sees the empty containers first, so anything it adds to them comes before
        // the views added in populateContainers; the RelativeLayout cast throws if the layout root
        // is another type.
        contentProvider.onContainersReady(context, this, rootView as RelativeLayout, topContainer, contentContainer, bottomContainer)
        populateContainers(rootView as RelativeLayout, topContainer, contentContainer, bottomContainer)
    }

    private fun findContainers(rootView: View) {
        topContainer = rootView.findViewById(R.id.topContainer)
        contentContainer = rootView.findViewById(R.id.contentContainer)
        bottomContainer = rootView.findViewById(R.id.bottomContainer)
    }

    /**
     * 设置窗口布局参数
     */
    private fun applyWindowLayout() {
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.dimAmount = 0.5f // 增加弹窗背景昏暗度
            layoutParams.horizontalMargin = 0f // 移除水平边距

            val wm = window.windowManager
            val d = wm.defaultDisplay // 获取屏幕宽、高用
            val p = Point()
            d.getSize(p)
            // V2 providers always get the fixed 320dp width and their own animation. Otherwise
            // portrait uses the screen width minus two side insets, so 1080 px with hmui_size_38dp
            // at 114 px gives 852 px, and any other orientation gets 320dp.
            if (contentProvider is BaseTopicAndButtonAlertDialogProviderV2) {
                layoutParams.width = window.context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
                window.setWindowAnimations(R.style.dialogWindowAnim2022)
            } else
                layoutParams.width = if (isPortrait) p.x - window.context.resources.getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2 else window.context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
            window.attributes = layoutParams

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets an input field in the provider's views raise the soft
            // keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private val isPortrait: Boolean
        get() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * 重写show方法，确保在显示时重新设置窗口布局
     */
    override fun show() {
        super.show()
        // Runs after super.show on every call, so the width follows the orientation at the time of
        // each show.
        setContentView(rootView)
        applyWindowLayout()
    }

    /**
     * 向各容器添加视图
     */
    private fun populateContainers(rootLayout: RelativeLayout, topContainer: FrameLayout, contentContainer: FrameLayout, bottomContainer: FrameLayout) {
        // 设置顶部标题文本
        val topView = (contentProvider.createTopView(context))?.also {
            // Views without layout params get full width and wrap-content height; views with
            // params keep them. A null view leaves its container untouched.
            if (it.layoutParams == null) topContainer.addView(it, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) else topContainer.addView(it)
        }
        val contentView = (contentProvider.createContentView(context))?.also {
            if (it.layoutParams == null) contentContainer.addView(it, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) else contentContainer.addView(it)
        }
        val bottomView = (contentProvider.createBottomView(context))?.also {
            if (it.layoutParams == null) bottomContainer.addView(it, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) else bottomContainer.addView(it)
        }
        // Added to the root layout rather than to a container; a tap only dismisses.
        val closeButton = (contentProvider.createCloseButton(context))?.also { button ->
            rootLayout.addView(button)
            button.setOnClickListener { dismiss() }
        }
        // Any of these views may be null if the provider returned none.
        contentProvider.onViewsAttached(context, rootLayout, topView, contentView, bottomView, closeButton)
    }

    /**
     * 查找View
     */
    fun <T: View> findViewByTag(tag: String): T? {
       // Searches the whole inflated hierarchy by tag equality; the cast to T is unchecked.
       return rootView.findViewWithTag<T>(tag)
    }

}
