/*
 * Implements ConfigRepository on a Room database. initDatabase must run before anything else,
 * because configCenterDatabase is lateinit and every other method dereferences it. updateModule
 * applies a module and its item changes in one transaction on AppCoroutineScope and reports the
 * outcome through the listener. The getters read synchronously, which allowMainThreadQueries
 * permits on the main thread. getTweakResult and saveTweakResult keep A/B results per module and
 * config code; a cached result counts only while its stored md5 equals ConfigKeyCodec.encode of
 * the current config text.
 */
package com.cytavel.configcenterclient.repository.db

import android.content.Context
import androidx.room.Room
import com.cytavel.configcenterclient.AppCoroutineScope
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.abtest.cache.TweakCache
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.util.ConfigKeyCodec
import com.cytavel.configcenterclient.contains
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.ConfigRepository.ModuleUpdateListener
import kotlinx.coroutines.launch

class DbConfigRepository(private val context: Context) : ConfigRepository {
    @Volatile
    var isInitialized = false
    lateinit var configCenterDatabase: ConfigCenterDatabase
    override fun initDatabase() {
        val startTime = System.currentTimeMillis()
        // The timing below covers only this builder call.
        configCenterDatabase = Room.databaseBuilder(
            context.applicationContext,
            ConfigCenterDatabase::class.java, "configCenter.db"
        ).allowMainThreadQueries().build()
        val endTime = System.currentTimeMillis()
        if (ConfigLogger.enabled) {
            ConfigLogger.info(TAG," create configCenter database wasted ${endTime - startTime} million seconds")
        }

    }
    /**
     * This also empties the tweak cache table, so cached experiment results are recomputed
     * afterwards.
     */
    override fun clearAll() {
        configCenterDatabase.clearAllTables()
    }
    fun getAllModules(): List<ModuleItem> {
        return configCenterDatabase.moduleDao().getAllModules()
    }
    override fun getValue(moduleCode: String, configCode: String): String? {
        return configCenterDatabase.configItemDao().getValue(moduleCode, configCode)
    }
    /**
     * The lock covers only reading data and launching the coroutine; the transaction itself runs
     * later, outside it.
     */
    @Synchronized
    override fun updateModule(moduleInfo: ModuleItem, updateListener: ModuleUpdateListener) {
        val dataList: List<ConfigItem>? = moduleInfo.data
        AppCoroutineScope.scope.launch {
            try {
                configCenterDatabase.runInTransaction {
                    val configItemDao = configCenterDatabase.configItemDao()
                    val moduleDao = configCenterDatabase.moduleDao()
                    // The module row (its versions) is written once, also when no item changed.
                    moduleDao.insertModules(moduleInfo)
                    if (dataList != null) {
                        for (configItem in dataList) {
                            // Each item is stamped with the owning module's code, so its row is
                            // keyed by that module whatever code the item arrived with.
                            configItem.moduleCode = moduleInfo.moduleCode
                            val keyType = configItem.keyType

                            when (configItem.actionCode) {
                                "insert", "update" -> {
                                    ConfigLogger.info(TAG,"keyType = $keyType => $configItem")
                                    // Both "insert" and "update" go through insert, so an update
                                    // depends on how insert handles an existing row.
                                    configItemDao.insert(configItem)
                                }
                                "delete" -> configItemDao.delete(configItem)
                                else -> {
                                    if (ConfigLogger.enabled) {
                                        ConfigLogger.warn(TAG,"")
                                    }
                                }
                            }
                        }
                    }
                }
                // Called after the transaction commits, so a listener that reads the module on
                // another thread sees the new rows.
                updateListener.onSuccess()
                isInitialized = true
            } catch (e: Exception) {
                ConfigLogger.warn(TAG,"update module" + moduleInfo.moduleCode + " failed ")
                e.printStackTrace()
                // This is set on failure too, so it marks that an update attempt finished, not
                // that data is present.
                isInitialized = true
                updateListener.onFailure()
            }
        }

    }
    override fun hasConfig(moduleCode: String, configCode: String): Boolean {
        return configCenterDatabase.configItemDao().contains(moduleCode, configCode)
    }
    override fun saveTweakResult(
        moduleCode: String,
        configCode: String,
        md5: String,
        tweakResult: String
    ): Boolean {
        val insertTweak = configCenterDatabase.abTestCacheDao().insertTweak(
            TweakCache(moduleCode, configCode, tweakResult, md5)
        )
        // The call succeeds when insertTweak returns a positive value; zero or a negative value
        // gives false.
        return insertTweak > 0
    }
    override fun getModuleMap(moduleCode: String): Map<String, String> {
        // If two items share a keyCode, the later one overwrites the earlier. A module with no
        // items gives an empty map.
        val result: MutableMap<String, String> = HashMap()
        val configs: List<ConfigItem> = configCenterDatabase.configItemDao().getConfigsByModule(moduleCode)
        // 将配置项转换为Map
        for (config in configs) {
            result[config.keyCode] = config.keyValue
        }
        return result
    }
    override fun getTweakResult(
        moduleCode: String,
        configCode: String,
        configText: String
    ): String? {
        var result: String? = null
        // The read and the deletion of a stale entry share one transaction. For example, if the
        // config text has changed since saving, its encoding no longer matches the stored md5, so
        // the entry is deleted and null is returned. The caller can then compute the result and
        // store it again with saveTweakResult.
        configCenterDatabase.runInTransaction {
            val cache = configCenterDatabase.abTestCacheDao().getTweak(moduleCode, configCode)
            if (cache != null && cache.md5 == ConfigKeyCodec.encode(configText)) {
                if (ConfigLogger.enabled) {
                    ConfigLogger.info(TAG,"发现 模块:$moduleCode - 配置:$configCode 的计算缓存 =》直接返回实验结果" + cache.result)
                }
                result = cache.result
            } else if (cache != null) {
                ConfigLogger.info(TAG,"缓存失效，删除缓存结果")
                configCenterDatabase.abTestCacheDao().deleteTweak(moduleCode, configCode)
            }
        }
        // result stays null both when no entry exists and when a stale entry was just deleted.
        if (result == null) {
            if (ConfigLogger.enabled) {
                ConfigLogger.info(TAG,"未发现 模块:$moduleCode - 配置:$configCode 的计算缓存 =》开始实时计算实验条件")
            }
        }
        return result
    }

    companion object {
        private val TAG = DbConfigRepository::class.java.simpleName
    }


}
