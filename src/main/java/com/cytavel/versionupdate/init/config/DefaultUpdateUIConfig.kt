package com.cytavel.versionupdate.init.config

import androidx.annotation.DrawableRes
import com.hello.rover.R
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnClickListener

/**
 * 默认UI相关配置
 */
class DefaultUpdateUIConfig {

    //更新Dialog顶部背景Drawable
    @DrawableRes
    var topImgResId: Int = R.drawable.user_version_update

    //更新标题
    var updateTitleText: String? = null

    //更新内容
    var updateText: String? = null

    //安装更新按钮文字
    var installUpdateText: String? = null

    //更新按钮监听
    var updateBtnListener: OnClickListener? = null

    //关闭按钮监听
    var closeBtnListener: OnClickListener? = null

    //更新Dialog生命周期
    var updateDialogLifecycleListener: IUILifecycleListener? = null

    //进度条Dialog生命周期
    var downloadProgressLifecycleListener: IUILifecycleListener? = null

    //小图标资源id，默认为-1
    var appSmallIconId: Int = -1

    //更新弹窗显示与隐藏对外的回调
    var showStatusListener: IAppUpdateShowStatusListener? = null

}
