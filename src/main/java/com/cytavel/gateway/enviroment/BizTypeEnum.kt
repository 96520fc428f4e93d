package com.cytavel.gateway.enviroment

/**
 * bizType is the lookup key for EnvironmentUrls; some values differ from the constant name, such
 * as "switch", "ferryman", "rcp" and "hitchregistergw" under HICTHREGISTERGW. The string is what
 * matters for lookups, so keep it exact, case included.
 */
enum class BizTypeEnum(val bizType: String) {
    AUTH("auth"), //鉴权
    PLATFORM("platform"), //基础服务
    MARKETING("marketing"), //营销服务
    BUS("bus"), //公交
    MOMENTS("moments"),
    PET("pet"), //宠物
    PURR("purr"),
    PURRPF("purrpf"),
    EVEHICLE("evehicle"), //电车
    SWITCHPOWER("switch"), //换电
    BIKE("bike"), //单车
    TAXI("taxi"), //出租车
    ECOTAXI("ecotaxi"),
    HICTHREGISTERGW("hitchregistergw"), //顺风车登记
    HITCH("hitch"), //顺风车
    EBIKE("ebike"),
    FINANCE("finance"), //金融
    TRADE("trade"), //交易
    TRAIN("train"),
    SLIDECAPTCHA("slidecaptcha"), //行为验证码
    USERPLATFORM("ferryman"), //用户平台
    RISKCONTROL("rcp"), //用户风控平台
    LOCATION("location"), //地理位置服务
    LIFE("life"),
    HOTEL("hotel"),
    STATION("station"), //站点模块服务
    GALILEO("galileo"), //galileo模块服务
    SWITCHPOWERASYNC("switchpowerAsync"), //换电异步服务
    RENTCAR("rentCar"),
    ROBOTAXI("robotaxi"),
    ROVER("rover"),
    ;
}
