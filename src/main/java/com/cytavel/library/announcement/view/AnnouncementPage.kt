package com.cytavel.library.announcement.view

import android.content.Context

/**
 * 页面生命周期
 */
interface AnnouncementPage {

    ///页面进入带调用
    fun onPageIn()

    /// 页面移除带调用
    fun onPageOut()

    ///初始化
    fun init(context: Context, noticeType: Int, cacheFirst: Boolean = false)
}
