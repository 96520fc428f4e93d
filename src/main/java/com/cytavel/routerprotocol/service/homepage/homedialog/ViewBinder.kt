package com.cytavel.routerprotocol.service.homepage.homedialog

import android.view.View

/**
 * Attaches dialog content to a supplied container view.
 */
interface ViewBinder {
    /**
     * 绑定视图
     *
     * @param rootView 容器
     */
    fun bindView(rootView: View)
}
