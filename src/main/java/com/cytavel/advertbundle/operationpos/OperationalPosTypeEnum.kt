/*
 * Lists every operation position the bundle can load, and each entry carries a display title, a
 * module id and an ordering index. OperationalPos copies these three values onto the object that
 * PosFactory builds for the entry. PosFactory picks the concrete class from the entry itself, so
 * several entries can share one class.
 */
package com.cytavel.advertbundle.operationpos

import java.io.Serializable

enum class OperationalPosTypeEnum(
    /**
     * 运营位标题
     */
    val title: String,

    val moduleId: String,

    /**
     * 运营位的排列顺序
     */
    val index: Int
) : Serializable {

    /** 首页 顶部banner位 **/
    MAIN_TOP_BANNER_VIEW("主页顶部运营位", "top_banner", 1),

    /** 支付相关 banner **/
    PAY_BALANCE_RECHARGE_BANNER_VIEW("余额充值成功页运营位", "pay_banner", 7),
    /**
     * This entry has the same module id and index as the recharge entry. Only PosFactory tells the
     * four pay entries apart, through the scene value it passes.
     */
    PAY_BALANCE_WITHDRAWAL_BANNER_VIEW("余额提现成功页运营位", "pay_banner", 7),
    PAY_RED_PACKET_WITHDRAWAL_BANNER_VIEW("红包提现成功页运营位", "pay_banner", 7),
    PAY_SWITCH_TO_BALANCE_BANNER_VIEW("转入余额成功页运营位", "pay_banner", 7),

    /** 钱包相关 banner **/
    WALLET_BUY_CARD_VIEW("钱包页购卡运营位", "wallet_buy_card", 8),
    WALLET_BOTTOM_BANNER_VIEW("钱包页底部运营位", "wallet_bottom_banner", 9),

    /**
     * LBS相关浮标
     */
    MAIN_LBS_BIKE("APP_单车_首页_浮标", "app_bike_lbs", 1),//单车
    MAIN_LBS_EBIKE("APP_助力车_首页_浮标", "app_ebike_lbs", 2),//助力车
    MAIN_LBS_TAXI("APP_打车_首页_浮标", "app_taxi_lbs", 5),//打车
    MAIN_LBS_HITCH_DRIVER("APP_顺风车_车主_首页_浮标", "app_hitch_driver_lbs", 8),//顺风车车主端
    MAIN_LBS_HITCH_PASSENGER("APP_顺风车_乘客_首页_浮标", "app_hitch_passenger_lbs", 9),//顺风车乘客端

    MAIN_LBS_CHANGE_BATTERY("APP_换电_首页_浮标", "app_change_battery_lbs", 10),//换电

    /**
     * 底部运营位
     */
    MAIN_BOTTOM_BANNER_BIKE("APP_单车_首页_底部运营位", "app_bike_bottom_banner", 3),//单车
    /**
     * This entry shares index 3 with the bike entry above and the two entries below, while its
     * module id differs from theirs.
     */
    MAIN_BOTTOM_BANNER_EBIKE("APP_助力车_首页_底部运营位", "app_ebike_bottom_banner", 3),//助力车

    /**
     * 乘车码相关banner位
     */
    MAIN_BOTTOM_BANNER_TRANSIT_CODE("APP_乘车码_首页_底部运营位", "app_bus_banner", 3),

    /**
     * 查路线相关banner位
     */
    MAIN_BOTTOM_BANNER_BUS("APP_查路线_首页_底部运营位", "route_homepage_banner", 3)
}
