package com.cytavel.advertbundle.operationdialog

/**
 * 运营弹窗类型: which operation dialog OperationDialogFactory builds for a request.
 */
enum class AdvertDialogTypeEnum {
    NEW_HOME_PAGE_PLATFORM_PUSH, // 首页平台推送
    NEW_HOME_PAGE_ADVERT_DIALOG, // 首页运营弹窗
    FALL_RED_PACKET_DIALOG, // 掉落红包弹窗
    SHARE_RED_PACKET_DIALOG, // 订单分享红包弹窗
    LUCK_DRAW_ORDER_OVER_DIALOG, // 行程结束抽奖弹窗
}
