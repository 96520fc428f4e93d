package com.cytavel.ui.app.dialog

import android.widget.LinearLayout
import androidx.annotation.IntDef

/**
 * 按钮排列方向：[LinearLayout.HORIZONTAL] 或 [LinearLayout.VERTICAL]
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(LinearLayout.HORIZONTAL, LinearLayout.VERTICAL)
annotation class Orientation
