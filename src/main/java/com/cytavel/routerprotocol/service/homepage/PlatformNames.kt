package com.cytavel.routerprotocol.service.homepage

// 对应Platform 页面的Name

/** 异常 */
val ERROR_PLATFORM = "platform_error"

/** lego */
val LEGO_PLATFORM = "platform_lego"

/** dialog */
val DIALOG_PLATFORM = "platform_dialog"

/** lego 错误 */
val LEGO_ERROR_PLATFORM = "platform_lego_error"

/** lego 平台 */
val LEGO_PLATFORM_ALT = "platform_lego"
