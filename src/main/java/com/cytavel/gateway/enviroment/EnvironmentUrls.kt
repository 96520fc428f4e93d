/*
 * Resolves a business-type string, one of the bizType values in BizTypeEnum, to a service name and
 * an HTTPS base URL. Both lookups read fixed maps built once when the object is first used.
 * getBaseUrl first asks the GatewayConfig singleton for the current environment and only consults
 * its map outside the local environment. Keys missing from a map give an empty string, never null.
 * Several types share hosts: TAXI and HITCH use the same taxi API host, and SWITCHPOWER and
 * SWITCHPOWERASYNC share a host on different paths.
 */
package com.cytavel.gateway.enviroment

import com.cytavel.gateway.GatewayConfig

object EnvironmentUrls {
    /**
     * Base for PLATFORM requests; AUTH uses the same host but the "/auth" path instead of "/api".
     */
    private const val apiBaseUrl = "https://api.ridehub.example/api"
    private const val marketingBaseUrl = "https://marketingapi.ridehub.example/api"

    //公交
    private const val busBaseUrl = "https://busgogw.ridehub.example/api"
    /**
     * Used for MOMENTS.
     */
    private const val mapiBaseUrl = "https://mapi.ridehub.example/api"
    /**
     * Used for EVEHICLE.
     */
    private const val rapiBaseUrl = "https://rapi.ridehub.example/api"
    private const val authBaseUrl = "https://api.ridehub.example/auth"

    /**
     * Used for SWITCHPOWER; the async variant further down reuses this host with the
     * "/switchpower/async" path.
     */
    private const val switchPowerBaseUrl = "https://switchpowerapi.ridehub.example/api"

    // 单车
    private const val bikeBaseUrl = "https://cycle.ridehub.example/api"

    // 出租车
    private const val taxiBaseUrl = "https://taxiapi.ridehub.example/api"

    /**
     * ECOTAXI has its own host, separate from the one TAXI and HITCH share.
     */
    private const val ecoTaxiBaseUrl = "https://ecotaxiapi.ridehub.example/api"

    private const val robotaxiBaseUrl = "https://robotaxi.ridehub.example/api"

    // 顺风车登记
    private const val hitchRegisterBaseUrl = "https://hitchregistergw.ridehub.example/api"

    // 顺风车
    private const val hitchTaxiBaseUrl = "https://taxiapi.ridehub.example/api"

    /**
     * Used for EBIKE.
     */
    private const val ebikeBaseUrl = "https://ecycle.ridehub.example/api"

    //金融平台
    private const val financeBaseUrl = "https://gwfinance.ridehub.example/api"

    //交易中心
    private const val tradeBaseUrl = "https://trade.ridehub.example/api"

    //LBS中台
    private const val locationBaseUrl = "https://location-based-services.ridehub.example/api"

    /**
     * Used for LIFE.
     */
    private const val lifeBaseUrl = "https://local-life.ridehub.example/api"

    // 换电服务
    private const val switchPowerAsyncBaseUrl =
        "https://switchpowerapi.ridehub.example/switchpower/async"

    /**
     * Used for GALILEO; the host name does not follow the business type name.
     */
    private const val galileoBaseUrl = "https://abapi.ridehub.example/api"

    // 业务类型对应的服务名称
    private val bizTypeServiceNames: Map<String, String> = mapOf(
        BizTypeEnum.TRAIN.bizType to BizTypeEnum.TRAIN.bizType,
        BizTypeEnum.SLIDECAPTCHA.bizType to BizTypeEnum.SLIDECAPTCHA.bizType,
        BizTypeEnum.USERPLATFORM.bizType to BizTypeEnum.USERPLATFORM.bizType,
        BizTypeEnum.RISKCONTROL.bizType to BizTypeEnum.RISKCONTROL.bizType,

        BizTypeEnum.HOTEL.bizType to BizTypeEnum.HOTEL.bizType,
        BizTypeEnum.RENTCAR.bizType to "rent",
    )

    // 业务类型对应的接口地址
    private val bizTypeBaseUrls: Map<String, String> = mapOf(
        BizTypeEnum.PLATFORM.bizType to apiBaseUrl,
        BizTypeEnum.MARKETING.bizType to marketingBaseUrl,

        BizTypeEnum.BUS.bizType to busBaseUrl,
        BizTypeEnum.MOMENTS.bizType to mapiBaseUrl,
        BizTypeEnum.EVEHICLE.bizType to rapiBaseUrl,
        BizTypeEnum.AUTH.bizType to authBaseUrl,
        BizTypeEnum.SWITCHPOWER.bizType to switchPowerBaseUrl,
        BizTypeEnum.BIKE.bizType to bikeBaseUrl,
        BizTypeEnum.TAXI.bizType to taxiBaseUrl,
        BizTypeEnum.ECOTAXI.bizType to ecoTaxiBaseUrl,
        BizTypeEnum.ROBOTAXI.bizType to robotaxiBaseUrl,
        BizTypeEnum.HICTHREGISTERGW.bizType to hitchRegisterBaseUrl,
        BizTypeEnum.HITCH.bizType to hitchTaxiBaseUrl,
        BizTypeEnum.EBIKE.bizType to ebikeBaseUrl,
        BizTypeEnum.FINANCE.bizType to financeBaseUrl,
        BizTypeEnum.TRADE.bizType to tradeBaseUrl,
        BizTypeEnum.LOCATION.bizType to locationBaseUrl,
        BizTypeEnum.LIFE.bizType to lifeBaseUrl,
        BizTypeEnum.SWITCHPOWERASYNC.bizType to switchPowerAsyncBaseUrl,
        BizTypeEnum.GALILEO.bizType to galileoBaseUrl,
    )


    /**
     * Only six types have names: five map to their own bizType and "rentCar" maps to "rent". Any
     * other key, such as "taxi", gives "". Unlike getBaseUrl, this lookup does not depend on the
     * environment.
     */
    @JvmStatic
    fun getServiceName(bizType: String) = bizTypeServiceNames[bizType].orEmpty()

    /**
     * Outside the local environment, "taxi" gives the taxi API base, while "hotel", "train" and
     * "rentCar" give "" because they have a service name but no base URL entry.
     */
    @JvmStatic
    /** Under the "local" environment every business type is served by the server on this machine. */
    fun getBaseUrl(bizType: String) = if (GatewayConfig.getInstance().getEnvironment() == GatewayConfig.ENV_LOCAL)
        /**
         * The local branch ignores bizType, so "auth" also gets the "/api" suffix here rather than
         * "/auth".
         */
        GatewayConfig.getInstance().localHost + "/api" else bizTypeBaseUrls[bizType].orEmpty()

}
