package com.cytavel.ads.base.view.banner

import android.view.View

/**
 * Returns the template view to use, which may be the given view changed in place or a new one.
 */
interface IOnTemplateModifier {
    /**
     * 修改模版样式，可定制实现
     *
     * @param data 数据
     * @param container 容器
     * @param view 模版view
     */
    fun onModifier(data: Any, container: View, view: View): View
}
