/*
 * Holds the cached experiments keyed by experimentId, together with each experiment's config
 * version, and persists both as one serialized map in the app's files directory. Construction
 * reads the app version, erases the data file if the stored environment differs from env, and then
 * loads the saved maps. updateExperiments and removeBySplitKeyType change the maps under the
 * instance lock. Each then rebuilds cacheData and saves it through a temporary file that is
 * renamed over the data file. getConfigVersions rebuilds the version map from the experiments only
 * when it is empty.
 */
package com.cytavel.abtest.core.cache

import android.content.Context
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.util.AbUtils
import com.cytavel.abtest.core.util.VersionComparator
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

internal class ExperimentCache(private val context: Context, private val env: String) {

    companion object {
        const val DATA_FILE_NAME = "com.cytavel.abtest.new.data"
        const val DATA_MAP_KEY = "dataMap"
        const val CONFIG_VERSION_MAP_KEY = "configVersionMap"
    }

    /**
     * Compared with each experiment's endAppVersion in updateExperiments to drop experiments that
     * have ended.
     */
    private var appVersion = ""

    /**
     * 实验对象存放，key为experimentId
     */
    private var experiments = ConcurrentHashMap<String, Experiment>()

    /**
     * 从上次缓存实验中拿到的最新配置版本缓存
     * key：实验id，value：实验配置版本号
     */
    private var configVersions = ConcurrentHashMap<String, String>()

    /**
     * Scratch map rebuilt before each save, holding the two maps under DATA_MAP_KEY and
     * CONFIG_VERSION_MAP_KEY; loadData reads back the same keys.
     */
    private var cacheData = ConcurrentHashMap<String, Any>()

    /**
     * appVersion must be set before anything reads it, and checkEnvironment must run before
     * loadData so that another environment's data is never loaded.
     */
    init {
        appVersion = AbUtils.getAppVersionName(context)
        checkEnvironment()
        loadData()
    }

    /**
     * checkEnvironment creates an empty file when none exists, so existence alone does not show
     * that experiments were ever saved.
     */
    fun hasDataFile(): Boolean {
        return dataFile().exists()
    }

    private fun tmpFile() = File(context.filesDir, "${DATA_FILE_NAME}.tmp")
    private fun dataFile() = File(context.filesDir, DATA_FILE_NAME)

    /**
     * Returns the live map, so callers see later updates and removals.
     */
    fun getExperiments(): Map<String, Experiment> = experiments

    fun getConfigVersions(): Map<String, String> {

        return synchronized(this) {
            // A non-empty map is returned as it is; only an empty one is rebuilt from the cached
            // experiments.
            if (configVersions.isNotEmpty()) {
                return@synchronized configVersions
            }

            // With no statuses listed, every cached experiment's configVersion is copied in.
            val excludeStatusArray = intArrayOf()

            // 获取符合要求的实验配置版本
            if (experiments.isNotEmpty()) {
                try {
                    for ((_, experiment) in experiments) {
                        if (!excludeStatusArray.contains(experiment.experimentStatus)) {
                            configVersions[experiment.experimentId] = experiment.configVersion
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return@synchronized configVersions
        }
    }

    @Synchronized
    fun updateExperiments(list: ArrayList<Experiment>) {
        try {
            // Every experiment in one batch gets the same localCacheTime.
            val currentTime = System.currentTimeMillis()
            // 遍历，更新实验
            for (experiment in list) {
                experiment.localCacheTime = currentTime
                experiment.fixCacheExpireTime()
                // Replaces any cached experiment with the same id; cached experiments missing from
                // list stay.
                this.experiments[experiment.experimentId] = experiment
            }
            val iterator: MutableIterator<Map.Entry<String, Experiment>> = this.experiments.iterator()
            // 遍历移除不在当前版本的实验
            while (iterator.hasNext()) {
                val experiment = iterator.next().value
                // Only experiments with an endAppVersion are checked; those without one stay, and
                // their configVersions entry is left as it was.
                if (!experiment.endAppVersion.isNullOrBlank()) {
                    // Removal happens when the comparator ranks the app version above
                    // endAppVersion; for an app at 2.1, an experiment ending at 2.0 is dropped,
                    // while one ending at 2.1 stays and its configVersion is recorded.
                    if (VersionComparator.compare(appVersion, experiment.endAppVersion) > 0) {
                        iterator.remove()
                        configVersions.remove(experiment.experimentId)
                    } else {
                        configVersions[experiment.experimentId] = experiment.configVersion
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Saving runs even after a caught exception, so whatever state was reached is persisted.
        cacheData.clear()
        cacheData[DATA_MAP_KEY] = this.experiments
        cacheData[CONFIG_VERSION_MAP_KEY] = configVersions
        saveData(cacheData)
    }

    @Synchronized
    private fun saveData(hashMap: ConcurrentHashMap<String, Any>): Boolean {
        try {
            val tmpFile = tmpFile()
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            // Serializing into the temporary file before deleting the data file means a
            // serialization or write failure leaves the old data file in place.
            val json = RichTextEntityDeserializer.serialize(hashMap)
            FileOutputStream(tmpFile).use { fout ->
                fout.write(json.toByteArray())
            }
            val dataFile = dataFile()
            if (dataFile.exists()) {
                dataFile.delete()
            }
            tmpFile.renameTo(dataFile)
            return true
        } catch (e: Exception) {
        }
        // Any failure is swallowed and shows only as a false return.
        return false
    }

    @Synchronized
    private fun checkEnvironment() {
        val dataFile = dataFile()
        val localEnv = context.getSharedPreferences("cytaVelAbtestSP", Context.MODE_PRIVATE).getString("env", "")
        // When the saved environment differs from env, the old data file is deleted and env is
        // saved in its place.
        if (localEnv != env) {
            if (dataFile.exists()) {
                dataFile.delete()
            }
            context.getSharedPreferences("cytaVelAbtestSP", Context.MODE_PRIVATE).edit().apply {
                putString("env", env)
                apply()
            }
        }
        if (!dataFile.exists()) {
            dataFile.createNewFile()
        }
    }

    @Synchronized
    private fun loadData() {
        try {
            val dataFile = dataFile()
            if (!dataFile.exists()) return
            val json = readFile(dataFile) ?: return
            // A null from readFile or deserialize leaves the empty maps created with the object.
            val localData = RichTextEntityDeserializer.deserialize(json) ?: return
            // The stored maps replace the in-memory ones entirely rather than being merged into
            // them.
            experiments = localData[DATA_MAP_KEY] as ConcurrentHashMap<String, Experiment>
            configVersions = localData[CONFIG_VERSION_MAP_KEY] as ConcurrentHashMap<String, String>
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun readFile(file: File): String? {
        return if (file.isFile) {
            try {
                FileInputStream(file).use { inputStream ->
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    String(buffer)
                }
            } catch (e: FileNotFoundException) {
                null
            } catch (e: IOException) {
                null
            }
        } else ""
    }


    /**
     * 根据实验分割 key 类型移除实验
     * @param splitKeyType 实验分割 key 类型
     */
    @Synchronized
    fun removeBySplitKeyType(splitKeyType: String) {
        try {
            val iterator: MutableIterator<Map.Entry<String, Experiment?>> = experiments.iterator()
            // 遍历移除实验
            while (iterator.hasNext()) {
                val experiment = (iterator.next() as MutableMap.MutableEntry<String, Experiment>).value
                // Experiments with no splitKeyType are never removed by this call.
                if (experiment.splitKeyType.isNullOrEmpty()) {
                    continue
                }
                if (experiment.splitKeyType != splitKeyType) {
                    continue
                }
                // The config version is dropped together with the experiment so that
                // getConfigVersions no longer reports it.
                configVersions.remove(experiment.experimentId)
                iterator.remove()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The save runs even if iteration failed, persisting the removals made before the failure.
        cacheData.clear()
        cacheData[DATA_MAP_KEY] = experiments
        cacheData[CONFIG_VERSION_MAP_KEY] = configVersions
        saveData(cacheData)
    }

}
