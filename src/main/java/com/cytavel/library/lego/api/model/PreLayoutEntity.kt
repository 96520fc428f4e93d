package com.cytavel.library.lego.api.model

/**
 * 预加载的Holder布局
 */
class PreLayoutEntity {

    /**
     * 布局的id
     */
    var layoutId = 0

    /**
     * 布局名称, 唯一id
     */
    var layoutKey = ""

    /**
     * 预加载布局的个数
     */
    var count = 1

    /**
     * 布局名称
     */
    var layoutResName = ""
}
