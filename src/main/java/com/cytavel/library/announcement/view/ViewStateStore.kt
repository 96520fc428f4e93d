package com.cytavel.library.announcement.view

import android.content.Context

/**
 * 状态存储接口
 */
interface ViewStateStore {
    ///保存页面状态
    fun savePosition(context: Context, type: Int, position: Int)

    /// 获取页面状态
    fun loadPosition(context: Context, type: Int): Int
}
