package com.cytavel.ui.model.entity

import androidx.annotation.DrawableRes
import com.hello.rover.R

/**
 * 分享渠道：分享面板中的一项，带图标和显示名称
 */
enum class ShareType(val shareTypeName: String, @DrawableRes val iconRes: Int) {
    WECHAT("微信", R.drawable.hmui_share_wechat),
    WECHAT_MOMENT("朋友圈", R.drawable.hmui_share_wechat_moment)
}
