/*
 * Keeps a de-duplicated list of exception records in memory and mirrors it to a JSON file in the
 * app's files directory. Construction first checks the stored environment, deleting a file written
 * under a different env, and then loads whatever the file holds. Each accepted addition or clear
 * rewrites the whole list through a temporary file. Every public and private step runs under the
 * instance lock. Failures are caught and reported through UbtTracker with a message prefixed by
 * the step's name, so no method here throws to its caller.
 */
package com.cytavel.abtest.core.cache

import android.content.Context
import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.util.ApplicationHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * env names the environment the cached records belong to; if it differs from the value saved in
 * SharedPreferences, the cache file is erased at construction.
 */
internal class ExceptionInfoCache(private val env: String) {

    companion object {
        const val FILE_NAME = "com.cytavel.abtest.new.exception.info"
    }

    /**
     * Replaced wholesale by readData when the file parses; afterwards only added to or cleared.
     */
    private var experimentInfos: MutableList<AbExceptionInfo> = ArrayList()

    /**
     * checkLocalFile must run before readData so that a file left from another environment is
     * deleted before it can be loaded.
     */
    init {
        checkLocalFile()
        readData()
    }

    private fun tmpFile() = File(ApplicationHolder.getApplication().applicationContext?.filesDir, "${FILE_NAME}.tmp")
    private fun cacheFile() = File(ApplicationHolder.getApplication().applicationContext?.filesDir, FILE_NAME)

    /**
     * Returns the internal list itself rather than a copy, so a caller holding it sees later
     * additions and clears.
     */
    @Synchronized
    fun getExperimentInfos(): List<AbExceptionInfo> {
        return experimentInfos
    }

    @Synchronized
    fun addExperimentInfo(experimentInfo: AbExceptionInfo) {
        try {
            for (expInfo in experimentInfos) {
                // Records count as duplicates only when both appVersion and experimentId match:
                // with an existing record ("A", "1.0"), adding ("A", "1.1") is kept, while a
                // second ("A", "1.0") is dropped without writing.
                if (expInfo.appVersion == experimentInfo.appVersion && expInfo.experimentId == experimentInfo.experimentId) {
                    return
                }
            }
            experimentInfos.add(experimentInfo)
            // The whole list is rewritten on each accepted addition.
            writeData(experimentInfos)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("updateData: ${e.message}", "ab_exception_info"))
        }
    }

    @Synchronized
    private fun checkLocalFile() {
        try {
            val cacheFile = cacheFile()
            val localEnv = ApplicationHolder.getApplication().applicationContext?.getSharedPreferences("cytaVelAbtestExceptionSP",
                Context.MODE_PRIVATE)?.getString("env", "") ?: ""
            if (localEnv != env) {
                if (cacheFile.exists()) {
                    cacheFile.delete()
                }
                ApplicationHolder.getApplication().applicationContext?.getSharedPreferences("cytaVelAbtestExceptionSP",
                    Context.MODE_PRIVATE)?.edit()?.apply {
                    putString("env", env)
                    apply()
                }
            }
            // An empty file is left in place; readData reads it as an empty string, which parses
            // to an empty list.
            if (!cacheFile.exists()) {
                cacheFile.createNewFile()
            }
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("checkLocalFile: ${e.message}", "ab_exception_info"))
        }
    }

    @Synchronized
    private fun writeData(experimentInfos: List<AbExceptionInfo>): Boolean {
        try {
            // The JSON is written to a temporary file first, and the cache file is deleted only
            // after that write succeeds, so a failed write leaves the previous cache file
            // untouched.
            val tmpFile = tmpFile()
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            // An empty list serializes to an empty string, so after clearCache the cache file has
            // zero bytes.
            val json = ExceptionInfoJson.toJson(experimentInfos)
            val fout = FileOutputStream(tmpFile)
            fout.use { it.write(json.toByteArray()) }
            val cacheFile = cacheFile()
            if (cacheFile.exists()) {
                cacheFile.delete()
            }
            tmpFile.renameTo(cacheFile)
            return true
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("writeData: ${e.message}", "ab_exception_info"))
            return false
        }
    }

    @Synchronized
    private fun readData() {
        try {
            val cacheFile = cacheFile()
            if (!cacheFile.exists()) {
                return
            }
            // A null from readFile, meaning the file could not be opened or read, keeps the
            // current list.
            val json = readFile(cacheFile) ?: return
            experimentInfos = ExceptionInfoJson.parseExceptionInfos(json)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("readData: ${e.message}", "ab_exception_info"))
            e.printStackTrace()
        }
    }


    private fun readFile(file: File): String? {
        // A path that exists but is not a regular file yields an empty string, which parses to no
        // records.
        return if (file.isFile) {
            try {
                val inputStream = FileInputStream(file)
                val buffer = inputStream.use { ByteArray(it.available()).also { b -> it.read(b) } }
                String(buffer)
            } catch (e: FileNotFoundException) {
                UbtTracker.getInstance().track(CustomUbtEvent("readFile: ${e.message}", "ab_exception_info"))
                null
            } catch (e: IOException) {
                UbtTracker.getInstance().track(CustomUbtEvent("readIO: ${e.message}", "ab_exception_info"))
                null
            }
        } else ""
    }

    @Synchronized
    fun clearCache() {
        try {
            // Clearing also rewrites the file, so the cleared state survives a restart.
            experimentInfos.clear()
            writeData(experimentInfos)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("clearCache: ${e.message}", "ab_exception_info"))
            e.printStackTrace()
        }
    }

}
