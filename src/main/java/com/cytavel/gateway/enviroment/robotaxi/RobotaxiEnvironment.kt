/*
 * Supplies the robotaxi module's server settings, one ServerConfig for each environment, to the H5
 * environment framework. Constructing an instance registers it with the EnvironmentManager
 * singleton, so construction has a side effect beyond building the object. Each config pairs a
 * robotaxi host with a logging endpoint, along with an empty string and -1 in the same positions.
 * getApiUrl builds its result from the settings object passed to the superclass, not from these
 * configs.
 */
package com.cytavel.gateway.enviroment.robotaxi

import com.cytavel.gateway.h5.EnvironmentManager
import com.cytavel.gateway.h5.ServerConfig
import com.cytavel.gateway.h5.ServerEnvConfig
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.common.EnvironmentSettings

/**
 * Robotaxi 环境切换。
 */
class RobotaxiEnvironment(envTag: String) : ServerEnvConfig("com.cytavel.robotaxi", envTag, EnvironmentSettings(envTag)) {

    /**
     * Runs after the superclass constructor, so envTag and settings are already set when the
     * manager receives this instance.
     */
    init {
        EnvironmentManager.getInstance().register(this)
    }

    /**
     * 是否为开发或测试环境
     */
    fun isDevEnvironment(): Boolean {
        // The match is exact and case-sensitive. "uat", "pre" and any other tag, including "Dev",
        // give false.
        return "dev" == envTag || "devTest" == envTag || "fat" == envTag
    }

    /**
     * Dev reuses the fat robotaxi host; only the logging endpoint differs from getFatConfig.
     */
    override fun getDevConfig(): ServerConfig {
        return ServerConfig.init(
            "https://fat-robotaxi.ridehub.example",
            "",
            -1,
            "https://dev-ubt.ridehub.example/yukon_logging"
        )
    }

    override fun getFatConfig(): ServerConfig {
        return ServerConfig.init(
            "https://fat-robotaxi.ridehub.example",
            "",
            -1,
            "https://fat-ubt.ridehub.example/yukon_logging"
        )
    }

    override fun getUatConfig(): ServerConfig {
        return ServerConfig.init(
            "https://uat-robotaxi.ridehub.example",
            "",
            -1,
            "https://uat-ubt.ridehub.example/yukon_logging"
        )
    }

    /**
     * Identical to getUatConfig.
     */
    override fun getVuatConfig(): ServerConfig {
        return ServerConfig.init(
            "https://uat-robotaxi.ridehub.example",
            "",
            -1,
            "https://uat-ubt.ridehub.example/yukon_logging"
        )
    }

    override fun getPreConfig(): ServerConfig {
        return ServerConfig.init(
            "https://pre-robotaxi.ridehub.example",
            "",
            -1,
            "https://pre-ubt.ridehub.example/yukon_logging"
        )
    }

    /**
     * The production hosts carry no environment prefix.
     */
    override fun getProConfig(): ServerConfig {
        return ServerConfig.init(
            "https://robotaxi.ridehub.example",
            "",
            -1,
            "https://ubt.ridehub.example/yukon_logging"
        )
    }

    /**
     * Passes the "robotaxi" bizType, the same value EnvironmentUrls uses as a key for this module.
     */
    override fun getExtraParams(): String {
        return BizTypeEnum.ROBOTAXI.bizType
    }

    override fun getApiUrl(): String {
        return settings.getDefaultServerUrl() + "/api"
    }

}
