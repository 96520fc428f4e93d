package com.cytavel.routerprotocol.service.homepage.homedialog.model

/**
 * 首页弹框数据
 *
 */
class HomeDialogEntity {
    /**
     * 类型
     */
    var popupWindowType: String? = ""

    /**
     * 数据
     */
    var popupWindowData: Any? = null

    /**
     * 优先级
     */
    var weight: Int = 0

    /**
     * 是否展现过后展示
     */
    var showIfExist: Boolean = false
}
