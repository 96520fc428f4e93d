package com.eltatra.support.scope

import android.content.Context
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigStore
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.support.scope.model.AiEntity
import com.eltatra.support.scope.model.RoverTabConfig
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Rover 配置管理器
 * 统一管理 Rover 相关的配置，支持多环境 URL 获取
 *
 * 功能包括：
 * - Tab 配置管理（RoverTabConfig）
 * - 会展配置管理（会展活动 URL）
 * - 各种 H5 页面 URL 生成
 * - 文件系统操作（城市配置文件、资源文件等）
 * - 多环境支持（FAT/UAT/PRO）
 * - 单例模式，线程安全
 */
class RoverConfigManager private constructor() {

    companion object {

        @Volatile
        private var instance: RoverConfigManager? = null

        /**
         * 文本大小常量
         */
        const val TEXT_SIZE_SMALL = 12.0f
        const val TEXT_SIZE_LARGE = 18.0f

        /**
         * 获取单例实例
         */
        fun getInstance(): RoverConfigManager {
            // Double-checked locking: the @Volatile field lets the fast path skip the lock once
            // the instance is published.
            return instance ?: synchronized(this) {
                instance ?: RoverConfigManager().also { instance = it }
            }
        }

        /**
         * This is a mutable global shared by all callers, separate from the singleton's own state.
         */
        var version: Int = 0

        /** The status bar's height in pixels, as the system declares it (0 when it declares none). */
        fun getStatusBarHeight(): Int {
            val res = android.content.res.Resources.getSystem()
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }

        /**
         * Rover H5 页面 - FAT/UAT 环境
         */
        private const val FAT_HOME_URL = "https://m.rover-travel.example/AppRoverH5/fat/latest/index.html"

        /**
         * Rover H5 页面 - PRO 环境
         */
        private const val PRO_HOME_URL = "https://m.rover-travel.example/AppRoverH5/latest/index.html"

        /**
         * 专属地图 URL - FAT 环境
         */
        private const val FAT_SPECIAL_SUBJECT_MAP_URL =
            "https://m.rover-travel.example/AppRoverH5/fat/latest/index.html#/specialSubjectMap.html?hiddenNavBar=1"

        /**
         * 专属地图 URL - UAT 环境
         */
        private const val UAT_SPECIAL_SUBJECT_MAP_URL =
            "https://m.rover-travel.example/AppRoverH5/uat/latest/index.html#/specialSubjectMap.html?hiddenNavBar=1"

        /**
         * 专属地图 URL - PRO 环境
         */
        private const val PRO_SPECIAL_SUBJECT_MAP_URL =
            "https://m.rover-travel.example/AppRoverH5/latest/index.html#/specialSubjectMap.html?hiddenNavBar=1"

        /**
         * 主题地图搜索 URL - FAT/UAT 环境
         */
        private const val FAT_SUBJECT_MAP_SEARCH_URL =
            "https://m.rover-travel.example/AppRoverH5/fat/latest/index.html#/subjectMapSearch.html?hiddenNavBar=1"

        /**
         * 主题地图搜索 URL - PRO 环境
         */
        private const val PRO_SUBJECT_MAP_SEARCH_URL =
            "https://m.rover-travel.example/AppRoverH5/latest/index.html#/subjectMapSearch.html?hiddenNavBar=1"

        /**
         * 主题地图列表 URL - FAT/UAT 环境
         */
        private const val FAT_THEMATIC_MAPS_LIST_URL =
            "https://m.rover-travel.example/AppRoverH5/fat/latest/index.html#/thematicMapsList.html?hiddenNavBar=1"

        /**
         * 主题地图列表 URL - PRO 环境
         */
        private const val PRO_THEMATIC_MAPS_LIST_URL =
            "https://m.rover-travel.example/AppRoverH5/latest/index.html#/thematicMapsList.html?hiddenNavBar=1"

        /**
         * 活动 URL - FAT/UAT 环境
         */
        private const val FAT_ACTIVITY_URL =
            "https://m.rover-travel.example/mf/spa/u_eynsbk/latest/MA2509107337550538048995494.html?activityCode=MA2509107337550538048995494"

        /**
         * 产品配置 URL - PRO 环境
         */
        private const val PRO_PRODUCT_CONFIGURATION_URL =
            "https://m.rover-travel.example/AppRoverH5/latest/index.html#/productConfiguration.html?hiddenNavBar=1"
    }

    /**
     * 应用上下文
     */
    private var context: Context? = null

    /**
     * 环境标识（小写，fat/uat/pro）
     */
    private var environment: String? = null

    /**
     * Rover 目录
     */
    private var roverDir: File? = null

    /**
     * Tab 配置缓存
     */
    private var tabConfig: RoverTabConfig? = null

    /**
     * 顶部筛选配置缓存
     */
    private var topFilterConfig: String? = null

    /**
     * 会展配置缓存
     */
    private var conferenceConfig: String? = null

    /**
     * 城市配置文件路径
     */
    private var cityConfigFile: File? = null

    /**
     * 配置中心存储
     */
    private val configCenter: ConfigStore by lazy {
        // Resolved on first access, not at construction, so the module config is fetched only when
        // a config is first read.
        ConfigCenterManager.getInstance().getModuleConfig("popin")
    }

    /**
     * 初始化配置管理器
     *
     * @param context 应用上下文
     * @param env 环境标识（FAT/UAT/PRO）
     */
    fun init(context: Context?, env: String?) {
        // Only the first call with a non-null context takes effect. Later calls with a different
        // env are ignored.
        if (this.context == null && context != null) {
            this.context = context.applicationContext
            this.environment = env?.lowercase(Locale.ROOT)

            // 创建 rover 目录
            this.roverDir = File(this.context!!.cacheDir, "rover").apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
    }

    /**
     * 获取 Tab 配置（从配置中心，带缓存）
     *
     * @return RoverTabConfig 如果获取失败则返回 null
     */
    suspend fun fetchTabConfig(): RoverTabConfig? = withContext(Dispatchers.IO) {
        try {
            // A null result is not stored, so a missing or unparsable tab config is looked up
            // again on every call rather than being remembered.
            tabConfig ?: readTabConfig().also { tabConfig = it }
        } catch (e: Exception) {
            // A failure yields null and leaves the cache empty, so the next call retries.
            null
        }
    }

    /**
     * 获取顶部筛选配置（从配置中心，带缓存）
     *
     * @return 顶部筛选配置字符串，获取失败则返回空字符串
     */
    suspend fun fetchTopFilterConfig(): String? = withContext(Dispatchers.IO) {
        try {
            // An empty string from the config centre is non-null and gets cached, so once read as
            // "" the key is not queried again for the life of this instance.
            topFilterConfig ?: configCenter.getString("map_top_filter_config", "")
                .also { topFilterConfig = it }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取会展配置（从配置中心，带缓存）
     * 如果云控没有配置，使用默认 URL
     *
     * @return 会展配置 URL，如果获取失败则返回默认 URL
     */
    suspend fun fetchConferenceConfig(): String? = withContext(Dispatchers.IO) {
        try {
            // readConferenceUrl always falls back to a fixed URL, so the first call's result is
            // cached for good, even when it is only the default.
            conferenceConfig ?: readConferenceUrl().also { conferenceConfig = it }
        } catch (e: Exception) {
            // 如果配置中心获取失败，使用默认 URL
            getDefaultConferenceUrl()
        }
    }

    /**
     * 获取 Tab 配置（阻塞式）
     *
     * @return RoverTabConfig
     */
    fun getTabConfigBlocking(): RoverTabConfig? {
        // This blocks the calling thread until the IO-dispatched fetch finishes.
        return runBlocking {
            fetchTabConfig()
        }
    }

    /**
     * 获取会展配置（阻塞式）
     *
     * @return 会展配置 URL
     */
    fun getConferenceConfigBlocking(): String? {
        return runBlocking {
            fetchConferenceConfig()
        }
    }

    /**
     * 获取顶部筛选配置（阻塞式）
     *
     * @return 顶部筛选配置字符串
     */
    fun getTopFilterConfigBlocking(): String? {
        return runBlocking {
            fetchTopFilterConfig()
        }
    }

    /**
     * 获取专属地图 URL
     *
     * @return 专属地图 URL
     */
    fun getSpecialSubjectMapUrl(): String? {
        // This matches the lowercase value stored by init. Null or any other value, such as
        // "prod", gets the PRO URL.
        return when (environment) {
            "fat" -> FAT_SPECIAL_SUBJECT_MAP_URL
            "uat" -> UAT_SPECIAL_SUBJECT_MAP_URL
            else -> PRO_SPECIAL_SUBJECT_MAP_URL
        }
    }

    /**
     * 获取主题地图搜索 URL
     *
     * @return 主题地图搜索 URL
     */
    fun getSubjectMapSearchUrl(): String? {
        return when (getAppEnvironment()) {
            AppEnvironment.FAT, AppEnvironment.UAT -> FAT_SUBJECT_MAP_SEARCH_URL
            AppEnvironment.PRO -> PRO_SUBJECT_MAP_SEARCH_URL
        }
    }

    /**
     * 获取主题地图列表 URL
     *
     * @return 主题地图列表 URL
     */
    fun getThematicMapsListUrl(): String? {
        return when (getAppEnvironment()) {
            AppEnvironment.FAT, AppEnvironment.UAT -> FAT_THEMATIC_MAPS_LIST_URL
            AppEnvironment.PRO -> PRO_THEMATIC_MAPS_LIST_URL
        }
    }

    /**
     * 获取地图内容列表 URL
     *
     * @param guid 地图 GUID
     * @return 地图内容列表 URL
     */
    fun getMapContentListUrl(guid: String): String {
        // The stored value is lowercase, so uppercasing lets it match "FAT"/"UAT". Null or any
        // other value uses PRO_HOME_URL.
        val env = environment?.uppercase()
        val baseUrl = if (env == "FAT" || env == "UAT") FAT_HOME_URL else PRO_HOME_URL
        return "$baseUrl#/mapContentList.html?hiddenNavBar=1&backNative=1&guid=$guid"
    }

    /**
     * 获取订单列表 URL
     *
     * @return 订单列表 URL
     */
    fun getOrderListUrl(): String {
        val env = environment?.uppercase()
        val baseUrl = if (env == "FAT" || env == "UAT") FAT_HOME_URL else PRO_HOME_URL
        return "$baseUrl#/orderList.html?hiddenNavBar=1"
    }

    /**
     * 获取 AI 旅行 URL
     *
     * @param aiEntity AI 实体对象
     * @return AI 旅行 URL
     */
    fun getAiTravelUrl(aiEntity: AiEntity): String {
        val env = environment?.uppercase()
        val baseUrl = if (env == "FAT" || env == "UAT") FAT_HOME_URL else PRO_HOME_URL
        // Text fields are URL encoded. A null field becomes the literal text "null" in the query.
        return "$baseUrl#/aiTravel.html?" +
            "hiddenNavBar=1" +
            "&frontCityGuid=${encodeParam(aiEntity.frontCityGuid)}" +
            "&lat=${aiEntity.lat}" +
            "&frontCityName=${encodeParam(aiEntity.frontCityName)}" +
            "&type=${encodeParam(aiEntity.type)}" +
            "&address=${encodeParam(aiEntity.address)}" +
            "&frontCityQuestion=${encodeParam(aiEntity.frontCityQuestion)}" +
            "&countryName=${encodeParam(aiEntity.countryName)}" +
            "&title=${encodeParam(aiEntity.title)}" +
            "&lon=${aiEntity.lon}"
    }

    private fun encodeParam(value: Any?): String = Uri.encode(value.toString())

    // ==================== 文件系统操作 ====================

    /**
     * 获取 Rover 目录
     */
    fun getRoverDir(): File? = roverDir

    /**
     * 获取城市配置文件路径，未设置时默认为 Rover 目录下的 cityconfig.json
     */
    fun getCityConfigFile(): File? {
        // An explicitly set file takes priority. Before init, roverDir is null, so with no file
        // set this returns null.
        return cityConfigFile ?: (roverDir?.let { File(it, "cityconfig.json") })
    }

    /**
     * 设置城市配置文件路径
     */
    fun setCityConfigFile(file: File?) {
        // Passing null restores the default cityconfig.json under the Rover directory.
        cityConfigFile = file
    }

    /**
     * 获取上下文
     */
    fun getContext(): Context? = context

    /**
     * 获取环境标识
     */
    fun getEnv(): String? = environment

    /**
     * 读取 Tab 配置
     * 1. 优先从云控读取 rover_home_tab_items
     * 2. 如果云控没有，读取原始数据（assets 文件）
     *
     * @return RoverTabConfig
     */
    private fun readTabConfig(): RoverTabConfig? {
        return try {
            // 1. 优先从云控读取
            val configCenterValue = configCenter.getString("rover_home_tab_items", "")
            if (StringUtils2.hasText(configCenterValue)) {
                // A JSON parse failure here is caught below, which also falls back to the assets
                // default.
                JSON.parseObject(configCenterValue, RoverTabConfig::class.java)
            } else {
                // 2. 如果云控没有，读取原始数据（assets 文件）
                readDefaultTabConfig()
            }
        } catch (e: Exception) {
            // Any config-centre or parse error falls back to assets. If that also fails, the
            // result is null.
            readDefaultTabConfig()
        }
    }

    /**
     * 读取原始数据（默认 Tab 配置）
     * 从 assets 文件中读取默认配置
     *
     * @return RoverTabConfig
     */
    private fun readDefaultTabConfig(): RoverTabConfig? {
        return try {
            // The asset name comes from the stored environment. For example, "pro" gives
            // "rover/pro_home_tab_items.json", and a null environment gives
            // "rover/null_home_tab_items.json". Returns null before init, because context is null.
            context?.assets?.open("rover/${environment}_home_tab_items.json")?.use { inputStream ->
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                val jsonString = String(bytes, Charsets.UTF_8)
                JSON.parseObject(jsonString, RoverTabConfig::class.java)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 读取会展配置 URL
     * 1. 优先从云控读取 rover_tab_conference_config
     * 2. 如果云控没有，使用默认 URL
     *
     * @return 会展配置 URL
     */
    private fun readConferenceUrl(): String? {
        return try {
            // 1. 优先从云控读取
            val configCenterValue = configCenter.getString("rover_tab_conference_config", "")
            if (StringUtils2.hasText(configCenterValue)) {
                val json = JSON.parseObject(configCenterValue)
                // A missing or blank taaWebLink is treated the same as an absent config and gives
                // the default URL.
                val url = json.getString("taaWebLink")?.takeIf { StringUtils2.hasText(it) }
                // 如果配置中心的值为空或不存在，返回默认值
                url ?: getDefaultConferenceUrl()
            } else {
                // 2. 如果云控没有，使用默认 URL
                getDefaultConferenceUrl()
            }
        } catch (e: Exception) {
            // 如果配置中心读取失败，使用默认 URL
            getDefaultConferenceUrl()
        }
    }

    /**
     * 获取默认会展配置 URL
     * 用于配置中心没有配置或读取失败时
     *
     * @return 默认会展配置 URL
     */
    private fun getDefaultConferenceUrl(): String? {
        // The result depends only on the environment stored at init, so it is stable after init.
        return when (getAppEnvironment()) {
            AppEnvironment.FAT, AppEnvironment.UAT -> FAT_ACTIVITY_URL
            AppEnvironment.PRO -> PRO_PRODUCT_CONFIGURATION_URL
        }
    }

    /**
     * 获取应用环境类型
     */
    private fun getAppEnvironment(): AppEnvironment {
        return AppEnvironment.fromName(environment)
    }

    /**
     * 从文件读取字节数组
     */
    fun readFileBytes(file: File): ByteArray? {
        // Context is only checked for presence. Before init this returns null without opening the
        // file.
        return context?.let { ctx ->
            file.inputStream().use { inputStream ->
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                bytes
            }
        }
    }

    /**
     * 从 assets 读取字节数组
     */
    fun readAssetBytes(assetPath: String): ByteArray? {
        // Returns null before init. A missing asset path throws rather than returning null.
        return context?.assets?.open(assetPath)?.use { inputStream ->
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            bytes
        }
    }
}
