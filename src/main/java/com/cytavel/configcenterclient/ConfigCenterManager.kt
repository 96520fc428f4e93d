/*
 * Keeps one process-wide manager that opens the config database when it is built, hands out one
 * config store per module code, and tracks listeners waiting for module updates. init(context)
 * must run before getInstance. applyConfiguration must also run first, or updater calls do
 * nothing: until then isModuleUpdated is false, updateModule is ignored and a new listener gets
 * onFailure at once. applyConfiguration registers the built-in condition matchers, then the
 * configured ones, and then starts the update of the client's modules. notifyModuleResult gives
 * one result to each waiting listener and drops it from the list.
 */
package com.cytavel.configcenterclient

import android.content.Context
import com.cytavel.configcenterclient.abtest.ABValueConditionMatcher
import com.cytavel.configcenterclient.abtest.AbTweakProvider
import com.cytavel.configcenterclient.abtest.AbTweaksImpl
import com.cytavel.configcenterclient.abtest.ConditionMatcher
import com.cytavel.configcenterclient.abtest.PercentConditionMatcher
import com.cytavel.configcenterclient.abtest.matcher.MultiAbMatcher
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.configcenterclient.repository.db.ModuleConfigAccessor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArrayList

class ConfigCenterManager(private val context: Context) {
    val initMessage = "ConfigCenterManager init,"
    /**
     * Keyed by matcher type name, and a later put for the same name replaces the earlier matcher.
     */
    private val abTestItems: ConcurrentMap<String, ConditionMatcher> = ConcurrentHashMap()
    private lateinit var configuration: ConfigCenterConfig
    /**
     * A plain LinkedHashMap, so getModuleConfig reads and writes it only under
     * synchronized(moduleConfigs).
     */
    private val moduleConfigs: MutableMap<String, ConfigStore> = LinkedHashMap()
    /**
     * Each list is a CopyOnWriteArrayList, so removeModuleListener and notifyModuleResult can
     * remove entries while they iterate, and the loop walks a snapshot.
     */
    private val moduleListeners: ConcurrentMap<String, MutableList<ModuleConfigListener>> = ConcurrentHashMap()
    lateinit var repository: DbConfigRepository
    fun applyConfiguration(config: ConfigCenterConfig) {
        this.configuration = config
        ConfigLogger.enabled = config.enabled

        val percentMatcher: ConditionMatcher = PercentConditionMatcher()
        val abValueMatcher: ConditionMatcher = ABValueConditionMatcher()
        val multiAbMatcher: ConditionMatcher = MultiAbMatcher()
        abTestItems[percentMatcher.getTypeName()] = percentMatcher
        abTestItems[abValueMatcher.getTypeName()] = abValueMatcher
        abTestItems[multiAbMatcher.getTypeName()] = multiAbMatcher

        // These go in after the built-ins, so a configured matcher with the same type name as a
        // built-in replaces it.
        config.conditionMatchers.forEach {
            abTestItems[it.getTypeName()] = it
        }

        val updater = getConfigUpdater()
        // configuration was set at the top of this method, so getConfigUpdater takes its non-null
        // branch here.
        updater!!.updateModules(config.clientInfo.modules)
    }

    // Returns null until a configuration has been applied.
    private fun getConfigUpdater(): ModuleConfigUpdater? {
        return if (::configuration.isInitialized) {
            ModuleConfigUpdater.getOrCreate(configuration, repository)
        } else {
            null
        }
    }

    fun getAbTestItem(name: String): ConditionMatcher? {
        return abTestItems[name]
    }

    /**
     * The repository is assigned here, before any public method can use it.
     */
    init {
        initRepository()
    }

    private fun initRepository() {
        repository = DbConfigRepository(context)
        repository.initDatabase()
    }

    /**
     * The lookup and creation both run under the lock, so every caller gets the same accessor for
     * one module code.
     */
    fun getModuleConfig(moduleCode: String): ConfigStore = synchronized(moduleConfigs) {
        moduleConfigs.getOrPut(moduleCode) { ModuleConfigAccessor(moduleCode, repository) }
    }

    /** The config store of one module, under the name most callers use. */
    fun getConfig(moduleCode: String): ConfigStore = getModuleConfig(moduleCode)

    fun isModuleUpdated(moduleCode: String): Boolean {
        val updater = getConfigUpdater()
        // This is false before a configuration is applied and for every state other than
        // UPDATE_SUCCESS, including UPDATING.
        return updater?.run {
            this.getModuleState(moduleCode) == ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS
        } ?: false
    }

    fun addModuleListener(moduleCode: String, moduleConfigListener: ModuleConfigListener) {
        // The lock is taken only when no list exists yet, and getOrPut inside it stops two first
        // callers from each creating a list.
        var listeners = moduleListeners[moduleCode]
        if (listeners == null) {
            synchronized(moduleListeners) {
                listeners = moduleListeners.getOrPut(moduleCode) { CopyOnWriteArrayList() }
            }
        }
        listeners?.add(moduleConfigListener)
        val updater = getConfigUpdater()
        // A module that has already finished reports to the new listener at once, and UN_UPDATED
        // or UPDATING leave it waiting. The listener also stays in the list, so a later
        // notifyModuleResult calls it again.
        updater?.run {
            val moduleState = this.getModuleState(moduleCode)
            if (moduleState == ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS) {
                moduleConfigListener.onSuccess()
            } else if (moduleState == ConfigUpdater.ModuleUpdateState.UPDATE_FAILED) {
                moduleConfigListener.onFailure()
            }
        } ?: kotlin.run {
            moduleConfigListener.onFailure()
        }
    }

    fun removeModuleListener(moduleCode: String, moduleConfigListener: ModuleConfigListener) {
        val listenerList = moduleListeners[moduleCode]
        // Every entry equal to the listener is removed. The copy-on-write list lets this happen
        // during the loop.
        listenerList?.forEach { l ->
            if (l == moduleConfigListener) {
                listenerList.remove(l)
            }
        }
    }

    fun notifyModuleResult(moduleCode: String, isSuccess: Boolean) {
        val iterator = moduleListeners[moduleCode]
        // Each listener is removed before it is called, so one result reaches it once. A listener
        // added during the loop is missed because the loop runs over a snapshot.
        iterator?.forEach { l ->
            iterator.remove(l)
            if (isSuccess) {
                l.onSuccess()
            } else {
                l.onFailure()
            }
        }

    }

    fun updateModule(moduleCode: String) {
        val updater = getConfigUpdater()
        // This does nothing until a configuration is applied.
        updater?.updateModules(arrayOf(moduleCode))
    }

    fun clearCache() {
        val database = repository.configCenterDatabase
        // This empties the database tables but leaves the stores already cached in moduleConfigs
        // in place.
        database.clearAllTables()
    }

    /**
     * This is built on first use, which also creates or reuses the "abTest" module store through
     * getModuleConfig.
     */
    private val _abTweaks by lazy { AbTweaksImpl(context, "abTest", getModuleConfig("abTest")) }

    fun getConfigTweaks(): ConfigTweaks {
        return _abTweaks
    }

    fun getGrayReleaseTweaks(): TweakProvider {
        return _greyTweaks
    }

    /**
     * This is built on first use from the "grayRelease" module store.
     */
    private val _greyTweaks by lazy { AbTweakProvider(context, "grayRelease", getModuleConfig("grayRelease")) }

    companion object {
        const val TAG = "ConfigCenterManager"

        /**
         * 是否使用内存中的配置值缓存
         */
        var cacheEnabled = true

        @JvmStatic
        fun isCacheEnabled(): Boolean = cacheEnabled

        /**
         * 是否缓存AB实验计算结果
         */
        var isAbCache = true

        /**
         * 配置值解码器，默认原样返回
         */
        var valueDecoder: ValueDecoder = ValueDecoder { it }

        /**
         * Volatile so that the double-checked read in init sees an instance written by another
         * thread.
         */
        @Volatile
        private var instance: ConfigCenterManager? = null

        var enabled = true

        /** The app's switch for the grey-release config (CytaVelApp's name for the enabled setter). */
        @JvmStatic
        fun setEnabled2(enable: Boolean) {
            enabled = enable
        }

        /** getInstance under the name most business modules call. */
        @JvmStatic
        fun getInstance2(): ConfigCenterManager = getInstance()

        @JvmStatic
        fun getInstance(): ConfigCenterManager {
            // Throws until init(context) has run, and again after reset.
            if (instance == null) {
                //还没有初始化的时候抛出异常
                throw RuntimeException("调用getInstance()方法之前必须调用init 方法初始化ConfigCenterManager")
            }
            return instance!!
        }

        /**
         * This overload ignores both arguments, and only init(context) creates the instance.
         */
        @JvmStatic
        @Deprecated(message = "这个方法过时了，业务线不要自己去初始化;")
        fun init(context: Context, config: ConfigCenterConfig) {
        }

        /**
         * A later call with a different context keeps the first instance.
         */
        @JvmStatic
        fun init(context: Context) {
            // The null check is repeated inside the lock, so only one instance is created.
            if (instance == null) {
                synchronized(ConfigCenterManager::class.java) {
                    if (instance == null) {
                        instance = ConfigCenterManager(context)
                    }
                }
            }
        }

        /**
         * After this, getInstance throws until init runs again.
         */
        fun reset() {
            instance = null
        }

        /**
         * One shared Gson-based converter for the whole process.
         */
        private val defaultStore: JsonConverter = GsonJsonConverter()

        fun getDefaultStore(): JsonConverter {
            return defaultStore
        }

        @JvmStatic
        fun prepare() {
        }

        @JvmStatic
        fun getGatewayUrl(proTag: String, envTag: String): String {
            // Equal tags give the plain gateway host. Otherwise envTag becomes a prefix on the
            // host, so envTag "test" with proTag "prod" gives the "test-" host.
            return if (proTag == envTag) {
                "https://mobileconfig-gateway.example/api"
            } else {
                "https://$envTag-mobileconfig-gateway.example/api"
            }
        }
    }

}
