/*
 * A FrameLayout that pads its top by the status bar height, so its content starts below the status
 * bar. It then adds an ImageView that fills its width and is 60 dp tall.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ui.util.ScreenUtil

open class StatusBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        //顶部留出状态栏高度
        setPadding(0, ScreenUtil.getStatusBarHeight(context), 0, 0)

        // 添加一个空白布局在状态栏下方
        val statusBarView = ImageView(context)
        // The height is converted from 60 dp to pixels for this device's density.
        val params = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            ScreenUtil.dp2px(context, 60f)
        )
        // This view is added in init, before any children from XML or code, so it sits at index 0
        // and is drawn beneath them.
        addView(statusBarView, params)

    }

}
