package com.cytavel.gateway.enviroment;

/**
 * Several groups keep two or more constants with the same value under numbered names. They are
 * independent fields, so editing one value leaves its twins unchanged, and each must be updated
 * separately.
 */
public final class ServerUrls {
    /*
     * Rover
     */
    public static final String ROVER_UAT_API = "https://uat-rover.corp.example/api";
    /**
     * This group covers only uat, vuat, pre and production. The fat values are ROVER_FAT_API_1 and
     * ROVER_FAT_API_2 further down, and no dev value exists.
     */
    public static final String ROVER_VUAT_API = "https://vuat-rover.corp.example/api";
    public static final String ROVER_PRE_API = "https://pre-rover.corp.example/api";
    public static final String ROVER_PROD_API = "https://rover.corp.example/api";

    // pet-stray
    public static final String PET_STRAY_UAT_API_1 = "https://uat-pet-stray-sg.corp.example/api";
    /**
     * PET_STRAY_UAT_API_1 to _4 hold one identical value, and the two production constants hold
     * another. There are no dev, fat, vuat or pre entries in this group.
     */
    public static final String PET_STRAY_UAT_API_2 = "https://uat-pet-stray-sg.corp.example/api";
    public static final String PET_STRAY_UAT_API_3 = "https://uat-pet-stray-sg.corp.example/api";
    public static final String PET_STRAY_UAT_API_4 = "https://uat-pet-stray-sg.corp.example/api";
    public static final String PET_STRAY_PROD_API_1 = "https://pet-stray-sg.corp.example/api";
    public static final String PET_STRAY_PROD_API_2 = "https://pet-stray-sg.corp.example/api";

    // userapi-sg
    public static final String USER_API_UAT_SG_1 = "https://uat-userapi-sg.corp.example/api";
    /**
     * Same layout as the pet-stray group: four equal uat constants and two equal production
     * constants, all full URLs ending in /api.
     */
    public static final String USER_API_UAT_SG_2 = "https://uat-userapi-sg.corp.example/api";
    public static final String USER_API_UAT_SG_3 = "https://uat-userapi-sg.corp.example/api";
    public static final String USER_API_UAT_SG_4 = "https://uat-userapi-sg.corp.example/api";
    public static final String USER_API_PROD_SG_1 = "https://userapi-sg.corp.example/api";
    public static final String USER_API_PROD_SG_2 = "https://userapi-sg.corp.example/api";

    /**
     * Unlike the named-host entries, this value uses plain http with a literal numeric address and
     * an explicit port, and it belongs to no stage group.
     */
    public static final String LEGACY_IP_GATEWAY_URL = "http://203.0.113.10:13030";

    /**
     * busgateway
     */
    public static final String BUS_GW_FAT = "https://fat-busgw.corp.example";
    /**
     * Bus gateway values have a scheme but no path and no trailing slash, so a caller appends its
     * own path starting with a slash. BUS_GW_UAT_1 and BUS_GW_UAT_2 are equal, and there is no
     * vuat entry.
     */
    public static final String BUS_GW_UAT_1 = "https://uat-busgw.corp.example";
    public static final String BUS_GW_UAT_2 = "https://uat-busgw.corp.example";
    public static final String BUS_GW_PRE = "https://pre-busgw.corp.example";
    /**
     * The production host name is not the pre host minus its prefix, because it carries an extra
     * go segment. It cannot be derived from the other stages by stripping a prefix.
     */
    public static final String BUS_GO_GW_PROD = "https://busgogw.corp.example";

    /*
     * RAPI Domain
     */
    public static final String RAPI_NEWDEV_HOST = "newdev-rapi.corp.example";
    /**
     * RAPI entries are bare host names with no scheme or path, and the two uat constants are
     * equal.
     */
    public static final String RAPI_FAT_HOST = "fat-rapi.corp.example";
    public static final String RAPI_UAT_HOST_1 = "uat-rapi.corp.example";
    public static final String RAPI_UAT_HOST_2 = "uat-rapi.corp.example";
    public static final String RAPI_PRE_HOST = "pre-rapi.corp.example";
    public static final String RAPI_PROD_HOST = "rapi.corp.example";

    /*
     * API Domain :
     */
    public static final String API_NEWDEV_HOST = "newdev-api.corp.example";
    /**
     * The fat, uat and pre hosts here sit under a different parent domain from the newdev, vuat
     * and production hosts, so the stage is not just a prefix change. VUAT_API_HOST_2 fills the
     * vuat slot and equals VUAT_API_HOST_1 and VUAT_API_HOST_3 in the Bike and Ebike groups.
     */
    public static final String API_FAT_HOST_CN = "fat-api.corp-cn.example";
    public static final String API_UAT_HOST_CN = "uat-api.corp-cn.example";
    public static final String VUAT_API_HOST_2 = "vuat-api.corp.example";
    public static final String API_PRE_HOST_CN = "pre-api.corp-cn.example";
    public static final String API_PROD_HOST = "api.corp.example";

    /*
     * marketing
     */
    public static final String MARKETING_API_DEV_HOST = "dev-marketingapi.corp.example";
    /**
     * The marketing group is a complete six-stage set of bare hosts, with a distinct value for
     * each stage.
     */
    public static final String MARKETING_API_FAT_HOST = "fat-marketingapi.corp.example";
    public static final String MARKETING_API_UAT_HOST = "uat-marketingapi.corp.example";
    public static final String MARKETING_API_VUAT_HOST = "vuat-marketingapi.corp.example";
    public static final String MARKETING_API_PRE_HOST = "pre-marketingapi.corp.example";
    public static final String MARKETING_API_PROD_HOST = "marketingapi.corp.example";

    /*
     * Mapi :
     */
    public static final String MAPI_NEWDEV_URL = "https://newdev-mapi.corp.example/api";
    /**
     * In the slot between uat and pre, this group holds EASYBIKE_8088_URL_1, a plain http URL on
     * port 8088 under the same host as EASYBIKE_HOST. EASYBIKE_8088_URL_2 in the Miaowa group has
     * the same value.
     */
    public static final String MAPI_FAT_URL = "https://fat-mapi.corp.example/api";
    public static final String MAPI_UAT_URL = "https://uat-mapi.corp.example/api";
    public static final String EASYBIKE_8088_URL_1 = "http://legacy.partner.example:8088/api";
    public static final String MAPI_PRE_URL = "https://pre-mapi.corp.example/api";
    public static final String MAPI_PROD_URL = "https://mapi.corp.example/api";

    /*
     * Miaowa
     */
    public static final String MIAOWA_NEWDEV_URL = "https://newdev-miaowa.corp.example/api";
    /**
     * Same pattern as the Mapi group: five stage URLs ending in /api, plus the shared http entry
     * in the fourth position.
     */
    public static final String MIAOWA_FAT_URL = "https://fat-miaowa.corp.example/api";
    public static final String MIAOWA_UAT_URL = "https://uat-miaowa.corp.example/api";
    public static final String EASYBIKE_8088_URL_2 = "http://legacy.partner.example:8088/api";
    public static final String MIAOWA_PRE_URL = "https://pre-miaowa.corp.example/api";
    public static final String MIAOWA_PROD_URL = "https://miaowa.corp.example/api";

    /*
     * Rover
     */
    public static final String ROVER_FAT_API_1 = "https://fat-rover.corp.example/api";
    /**
     * Both fat constants are equal, and they supply the fat stage missing from the first Rover
     * group.
     */
    public static final String ROVER_FAT_API_2 = "https://fat-rover.corp.example/api";

    /*
     * 经济型车
     */
    public static final String ECOTAXI_FAT_API_1 = "https://fat-ecotaxiapi.corp.example";
    /**
     * Ecotaxi values are full URLs with no path. Fat and uat each have two equal constants, and
     * there is no dev or vuat entry.
     */
    public static final String ECOTAXI_FAT_API_2 = "https://fat-ecotaxiapi.corp.example";
    public static final String ECOTAXI_UAT_API_1 = "https://uat-ecotaxiapi.corp.example";
    public static final String ECOTAXI_UAT_API_2 = "https://uat-ecotaxiapi.corp.example";
    public static final String ECOTAXI_PRE_API = "https://pre-ecotaxiapi.corp.example";
    public static final String ECOTAXI_PROD_API = "https://ecotaxiapi.corp.example";

    /*
     * 无人车
     */
    public static final String ROBOTAXI_FAT_1 = "https://fat-robotaxi.corp.example";
    /**
     * Robotaxi follows the Ecotaxi layout: a scheme and no path, paired fat and uat constants, and
     * single pre and production values.
     */
    public static final String ROBOTAXI_FAT_2 = "https://fat-robotaxi.corp.example";
    public static final String ROBOTAXI_UAT_1 = "https://uat-robotaxi.corp.example";
    public static final String ROBOTAXI_UAT_2 = "https://uat-robotaxi.corp.example";
    public static final String ROBOTAXI_PRE = "https://pre-robotaxi.corp.example";
    public static final String ROBOTAXI_PROD = "https://robotaxi.corp.example";

    /*
     * Spacex
     */
    public static final String SPACEX_DEV_API = "https://dev-spacexapi.corp.example/api";
    /**
     * These URLs already end in /api, so a caller adds only the endpoint after it. The two uat
     * constants are equal.
     */
    public static final String SPACEX_FAT_API = "https://fat-spacexapi.corp.example/api";
    public static final String SPACEX_UAT_API_1 = "https://uat-spacexapi.corp.example/api";
    public static final String SPACEX_UAT_API_2 = "https://uat-spacexapi.corp.example/api";
    public static final String SPACEX_PRE_API = "https://pre-spacexapi.corp.example/api";
    public static final String SPACEX_PROD_API = "https://spacexapi.corp.example/api";

    /*
     * Hitch-registergw
     */
    public static final String HITCH_REGISTER_FAT_1 = "https://fat-hitchregistergw.corp.example";
    /**
     * Scheme and host only, with paired equal fat and uat constants.
     */
    public static final String HITCH_REGISTER_FAT_2 = "https://fat-hitchregistergw.corp.example";
    public static final String HITCH_REGISTER_UAT_1 = "https://uat-hitchregistergw.corp.example";
    public static final String HITCH_REGISTER_UAT_2 = "https://uat-hitchregistergw.corp.example";
    public static final String HITCH_REGISTER_PRE = "https://pre-hitchregistergw.corp.example";
    public static final String HITCH_REGISTER_PROD = "https://hitchregistergw.corp.example";

    /*
     * Ebike
     */
    public static final String EBIKE_DEV_HOST = "dev-ebike.corp.example";
    /**
     * Bare hosts. The vuat slot holds VUAT_API_HOST_3, the shared generic vuat host rather than an
     * ebike-specific one.
     */
    public static final String EBIKE_FAT_HOST = "fat-ebike.corp.example";
    public static final String EBIKE_UAT_HOST = "uat-ebike.corp.example";
    public static final String VUAT_API_HOST_3 = "vuat-api.corp.example";
    public static final String EBIKE_PRE_HOST = "pre-ebike.corp.example";
    public static final String EBIKE_PROD_HOST = "ebike.corp.example";

    /*
     * Bike
     */
    public static final String BIKE_NEWDEV_HOST = "newdev-bikegw.corp.example";
    /**
     * The newdev host uses a bikegw name while the other stages use bike, so the dev name does not
     * follow the stage-prefix pattern. VUAT_API_HOST_1 again fills the vuat slot.
     */
    public static final String BIKE_FAT_HOST = "fat-bike.corp.example";
    public static final String BIKE_UAT_HOST = "uat-bike.corp.example";
    public static final String VUAT_API_HOST_1 = "vuat-api.corp.example";
    public static final String BIKE_PRE_HOST = "pre-bike.corp.example";
    public static final String BIKE_PROD_HOST = "bike.corp.example";

    /*
     * Taxi
     */
    public static final String TAXI_DEV_API = "https://dev-taxiapi.corp.example";
    /**
     * Taxi values are full URLs with no path, and the two uat constants are equal.
     */
    public static final String TAXI_FAT_API_1 = "https://fat-taxiapi.corp.example";
    public static final String TAXI_UAT_API_1 = "https://uat-taxiapi.corp.example";
    public static final String TAXI_UAT_API_2 = "https://uat-taxiapi.corp.example";
    public static final String TAXI_PRE_API_1 = "https://pre-taxiapi.corp.example";
    public static final String TAXI_PROD_API_1 = "https://taxiapi.corp.example";

    /*
     * Taxi gateway
     */
    public static final String TAXI_GW_NEWDEV = "https://newdev-taxigw.corp.example";
    /**
     * Apart from TAXI_GW_NEWDEV, every value here repeats the Taxi group. TAXI_FAT_API_2 equals
     * TAXI_FAT_API_1, TAXI_UAT_API_3 and _4 equal _1 and _2, and the pre and production _2
     * constants equal their _1 forms.
     */
    public static final String TAXI_FAT_API_2 = "https://fat-taxiapi.corp.example";
    public static final String TAXI_UAT_API_3 = "https://uat-taxiapi.corp.example";
    public static final String TAXI_UAT_API_4 = "https://uat-taxiapi.corp.example";
    public static final String TAXI_PRE_API_2 = "https://pre-taxiapi.corp.example";
    public static final String TAXI_PROD_API_2 = "https://taxiapi.corp.example";

    /*
     * 金融
     */
    public static final String FINANCE_GW_DEV_HOST = "dev-gwfinance.corp-cn.example";
    /**
     * Only the dev host sits under the other parent domain; the remaining finance hosts share the
     * production domain. The two uat constants are equal.
     */
    public static final String FINANCE_GW_FAT_HOST = "fat-gwfinance.corp.example";
    public static final String FINANCE_GW_UAT_HOST_1 = "uat-gwfinance.corp.example";
    public static final String FINANCE_GW_UAT_HOST_2 = "uat-gwfinance.corp.example";
    public static final String FINANCE_GW_PRE_HOST = "pre-gwfinance.corp.example";
    public static final String FINANCE_GW_PROD_HOST = "gwfinance.corp.example";

    /*
     * trade
     */
    public static final String TRADE_DEV_HOST = "dev-trade.corp.example";
    /**
     * A full six-stage set of bare hosts, each with a distinct value.
     */
    public static final String TRADE_FAT_HOST = "fat-trade.corp.example";
    public static final String TRADE_UAT_HOST = "uat-trade.corp.example";
    public static final String TRADE_VUAT_HOST = "vuat-trade.corp.example";
    public static final String TRADE_PRE_HOST = "pre-trade.corp.example";
    public static final String TRADE_PROD_HOST = "trade.corp.example";

    /*
     * LBS
     */
    public static final String LBS_FAT_URL_1 = "https://fat-hello-location-based-services.corp.example";
    /**
     * LBS URLs have a scheme and no path. Fat and production sit under one parent domain, and uat
     * and pre under the other, with paired equal fat and uat constants.
     */
    public static final String LBS_FAT_URL_2 = "https://fat-hello-location-based-services.corp.example";
    public static final String LBS_UAT_URL_1 = "https://uat-hello-location-based-services.corp-cn.example";
    public static final String LBS_UAT_URL_2 = "https://uat-hello-location-based-services.corp-cn.example";
    public static final String LBS_PRE_URL = "https://pre-hello-location-based-services.corp-cn.example";
    public static final String LBS_PROD_URL = "https://hello-location-based-services.corp.example";

    /*
     * LOCAL LIFE
     */
    public static final String LOCAL_LIFE_DEV_HOST = "dev-local-life.corp.example";
    /**
     * Bare hosts with two equal uat constants and no vuat entry.
     */
    public static final String LOCAL_LIFE_FAT_HOST = "fat-local-life.corp.example";
    public static final String LOCAL_LIFE_UAT_HOST_1 = "uat-local-life.corp.example";
    public static final String LOCAL_LIFE_UAT_HOST_2 = "uat-local-life.corp.example";
    public static final String LOCAL_LIFE_PRE_HOST = "pre-local-life.corp.example";
    public static final String LOCAL_LIFE_PROD_HOST = "local-life.corp.example";

    /*
     * SWITCH POWER API
     */
    public static final String SWITCH_POWER_DEV_HOST = "dev-switchpowerapi.corp.example";
    /**
     * Six distinct bare hosts, one per stage.
     */
    public static final String SWITCH_POWER_FAT_HOST = "fat-switchpowerapi.corp.example";
    public static final String SWITCH_POWER_UAT_HOST = "uat-switchpowerapi.corp.example";
    public static final String SWITCH_POWER_VUAT_HOST = "vuat-switchpowerapi.corp.example";
    public static final String SWITCH_POWER_PRE_HOST = "pre-switchpowerapi.corp.example";
    public static final String SWITCH_POWER_PROD_HOST = "switchpowerapi.corp.example";

    /**
     * A second set with the _2 suffix repeats the five non-vuat values above in reverse stage
     * order. Each _2 constant equals the same-stage constant without a suffix.
     */
    public static final String SWITCH_POWER_PROD_HOST_2 = "switchpowerapi.corp.example";
    public static final String SWITCH_POWER_PRE_HOST_2 = "pre-switchpowerapi.corp.example";
    public static final String SWITCH_POWER_UAT_HOST_2 = "uat-switchpowerapi.corp.example";
    public static final String SWITCH_POWER_FAT_HOST_2 = "fat-switchpowerapi.corp.example";
    public static final String SWITCH_POWER_DEV_HOST_2 = "dev-switchpowerapi.corp.example";

    /*
     * AB-API
     */
    public static final String AB_API_DEV_HOST = "dev-abapi.corp-cn.example";
    /**
     * AB-API hosts for dev through pre sit under the other parent domain while production does
     * not, and there is no vuat entry.
     */
    public static final String AB_API_FAT_HOST = "fat-abapi.corp-cn.example";
    public static final String AB_API_UAT_HOST = "uat-abapi.corp-cn.example";
    public static final String AB_API_PRE_HOST = "pre-abapi.corp-cn.example";
    public static final String AB_API_PROD_HOST = "abapi.corp.example";

    /*
     * RENT
     */
    public static final String RENT_HOST = "a.corp.example";
    /**
     * RENT_HOST is a bare host, while the RENT_API values carry the /rent/api path but no scheme.
     * A caller adds only a scheme in front, and any further path goes after /rent/api. The
     * production value equals RENT_HOST plus that path.
     */
    public static final String RENT_API_DEV_HOST = "dev-a.corp.example/rent/api";
    public static final String RENT_API_FAT_HOST = "fat-a.corp.example/rent/api";
    public static final String RENT_API_UAT_HOST_1 = "uat-a.corp.example/rent/api";
    public static final String RENT_API_UAT_HOST_2 = "uat-a.corp.example/rent/api";
    public static final String RENT_API_PRE_HOST = "pre-a.corp.example/rent/api";
    public static final String RENT_API_PROD_HOST = "a.corp.example/rent/api";

    /*
     * Other hosts / URLs
     */
    public static final String EASYBIKE_HOST = "legacy.partner.example";
    /**
     * TCP hosts use dotted stage prefixes under one parent domain. The exception is TCP_PRE_HOST,
     * which uses a hyphenated prefix under a different parent domain. None carry a scheme or port.
     */
    public static final String TCP_FAT_HOST = "fat.tcp.devicelink.example";
    public static final String TCP_UAT_HOST = "uat.tcp.devicelink.example";
    public static final String TCP_VUAT_HOST = "vuat.tcp.devicelink.example";
    public static final String TCP_PRE_HOST = "pre-tcp.corp.example";
    public static final String TCP_PROD_HOST = "tcp.devicelink.example";
    /**
     * The six DEFAULT_PORT constants are ints sharing one value, kept apart from the host strings,
     * so the caller joins a host and a port.
     */
    public static final int DEFAULT_PORT_1 = 8000;
    public static final int DEFAULT_PORT_2 = 8000;
    public static final int DEFAULT_PORT_3 = 8000;
    public static final int DEFAULT_PORT_4 = 8000;
    public static final int DEFAULT_PORT_5 = 8000;
    public static final int DEFAULT_PORT_6 = 8000;

    /**
     * UBT 相关 url
     */
    //DEV
    public static final String UBT_DEV_LOGGING_URL="https://dev-ubt.corp.example/yukon_logging";
    //FAT
    public static final String UBT_FAT_LOGGING_URL="https://fat-ubt.corp.example/yukon_logging";

    //UAT
    public static final String UBT_UAT_LOGGING_URL_1="https://uat-ubt.corp.example/yukon_logging";
    /**
     * Both uat logging URLs are equal. Every stage's URL ends in the same yukon_logging path, and
     * this group has no vuat entry.
     */
    public static final String UBT_UAT_LOGGING_URL_2="https://uat-ubt.corp.example/yukon_logging";
    //PRE
    public static final String UBT_PRE_LOGGING_URL="https://pre-ubt.corp.example/yukon_logging";

    //PROD
    public static final String UBT_PROD_LOGGING_URL="https://ubt.corp.example/yukon_logging";
}
