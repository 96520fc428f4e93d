/*
 * Persists per-page data as JSON files in the directory from LegoFileUtils.getDir: the module list
 * goes in one file and the pre-layout entries in another, each named by its prefix plus pageKey.
 * Writes and the async read run on Dispatchers.IO inside one lazily created LayoutScope, which
 * clear cancels. Reads use Gson with the TypeToken subclasses to rebuild typed lists, and any read
 * failure yields null rather than an exception. Saving a null or empty set deletes the file
 * instead, so a later load finds nothing.
 */
package com.cytavel.library.lego.engine.support.cache

import android.content.Context
import android.util.TypedValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.util.LegoFileUtils
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.engine.support.LayoutScope
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.io.readBytes
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LegoPageCache(private val context: Context,
                             private val pageKey: String) {

    /**
     * The callback runs on the main thread only when a list was read; a missing file or a failed
     * parse never calls it.
     */
    fun loadAsync(onSuccess: (List<ModuleEntity>) -> Unit) {
        engine.launch(Dispatchers.IO) {
            val list = loadCache()
            withContext(Dispatchers.Main) {
                if (list != null) onSuccess(list)
            }
        }
    }

    fun loadCache(): List<ModuleEntity>? {
        var ins: BufferedInputStream? = null
        try {
            val cacheFile = buildCacheFile(context)
            if (cacheFile.exists()) {
                LegoLog.logWithTag("legolego", pageKey, "加载缓存文件 ", cacheFile.absolutePath)
                ins = BufferedInputStream(FileInputStream(cacheFile))
                // Kotlin's toByteArray in writeJson encodes as UTF-8, which matches the UTF-8
                // decoding used here.
                return Gson().fromJson<List<ModuleEntity>>(ins.readBytes().toUtf8String(), ModuleListToken().type)
            }
        } catch (e: Exception) {
        } finally {
            // Closing is guarded separately so that a close failure cannot replace the value
            // already returned.
            ins?.runCatching { ins.close() }?.onFailure { it.printStackTrace() }
        }

        return null
    }

    private fun ByteArray.toUtf8String(): String {
        return try {
            String(this, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    fun saveCache(modules: List<ModuleEntity>?) {
        engine.launch(Dispatchers.IO) {
            // needCache is compared with true, so modules where it is null or false are dropped.
            val cacheData = modules?.filter { it.needCache == true }

            LegoLog.logLazy { "缓存模块：${cacheData?.toString().orEmpty()}" }

            val file = buildCacheFile(context)
            // Deleting on empty keeps an old cache from reappearing after the page no longer has
            // cacheable modules.
            if (cacheData.isNullOrEmpty()) deleteFile(file) else writeJson(file, cacheData)
        }
    }

    private fun buildCacheFile(context: Context): File {
        return File(LegoFileUtils.getDir(context), "${cacheFilePrefix}_$pageKey")
    }

    private fun deleteFile(file: File) {
        try {
            LegoFileUtils.delete(file)
        } catch (e: Exception) {
        }
    }

    fun hasCache(): Boolean {
        return try {
            buildCacheFile(context).exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Every launch in this class goes through this one scope, so clear affects any pending load or
     * save.
     */
    private val engine by lazy { LayoutScope() }
    fun clear() {
        engine.cancel()
    }

    fun savePreLayout(list: CopyOnWriteArrayList<PreLayoutEntity>) {
        engine.launch(Dispatchers.IO) {
            for (preLayoutEntity in list) {
                // This mutates the caller's entities before they are serialized, so the stored
                // JSON carries the resolved name. A failed lookup stores an empty string.
                preLayoutEntity.layoutResName = getResNameById(preLayoutEntity.layoutId)
                LegoLog.logWithTag("legolego", "preload, 存布局缓存: key:${preLayoutEntity.layoutKey}")

            }

            val file = buildPreLayoutFile(context)

            // The parameter is non-null, so this check only catches an empty list.
            if (list.isNullOrEmpty()) {
                deleteFile(file)
            } else {
                writeJson(file, list)
            }
        }
    }

    private fun getResNameById(id: Int): String {
        return try {
            val value = TypedValue()
            context.resources.getValue(id, value, true)
            val string = value.string.toString()
            // drop the directory part and the 4-character file extension
            val beginIndex = string.lastIndexOf("/") + 1
            val endIndex = string.length - 4
            // For example, "res/layout/item_card.xml" gives beginIndex 11 and endIndex 20, which
            // yields "item_card".
            string.substring(beginIndex, endIndex)
        } catch (e: Exception) {
            ""
        }
    }

    private fun writeJson(file: File, o: Any?) {
        var out: BufferedOutputStream? = null
        try {
            // If prepareFile returns false, nothing is written and the old file contents stay.
            if (LegoFileUtils.prepareFile(file)) {
                val json = Gson().toJson(o)
                out = BufferedOutputStream(FileOutputStream(file))
                out.write(json.toByteArray())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            out?.runCatching {
                out.close()
            }?.onFailure {
                it.printStackTrace()
            }
        }
    }

    private fun buildPreLayoutFile(context: Context): File {
        return File(LegoFileUtils.getDir(context), "${preLayoutFilePrefix}_$pageKey")
    }

    fun loadPreLayout(): List<PreLayoutEntity>? {
        var ins: BufferedInputStream? = null
        try {
            val file = buildPreLayoutFile(context)
            if (file.exists()) {
                ins = BufferedInputStream(FileInputStream(file))
                // This mirrors loadCache: a missing file or any exception returns null.
                return Gson().fromJson<List<PreLayoutEntity>>(ins.readBytes().toUtf8String(), PreLayoutListToken().type)
            }
        } catch (e: Exception) {
        } finally {
            ins?.runCatching { ins.close() }?.onFailure { it.printStackTrace() }
        }
        return null
    }


    /**
     * These subclasses carry the generic element type that Gson needs to build
     * List<PreLayoutEntity> and List<ModuleEntity>.
     */
    internal class PreLayoutListToken : TypeToken<List<PreLayoutEntity>>()
    internal class ModuleListToken : TypeToken<List<ModuleEntity>>()

    companion object {
        private const val cacheFilePrefix = "hb_lego_cache"
        private const val preLayoutFilePrefix = "hb_lego_pre_layout_file"

    }

}
