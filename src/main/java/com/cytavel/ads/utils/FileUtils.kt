/*
 * Builds directory paths under the app's external cache and files storage, each ending with a
 * separator, and renames or locates files on disk.
 */
package com.cytavel.ads.utils

import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import java.io.File

object FileUtils {
    /**
     * 获取缓存目录下 plads 中指定文件夹的路径
     * @param dirName 文件夹名
     * @return 文件路径
     */
    // 文件存储目录
    @JvmStatic
    fun getFileCachePathByDir(dirName: String): String? {
        // Returns null when external storage is unavailable. The path is only built and the
        // folders are not created, so .../cache becomes .../cache/plads/<dirName>/.
        val externalPath =
            AdsUtil.app.externalCacheDir?.path ?: return null
        var result = externalPath
        if (!externalPath.endsWith(File.separator)) {
            result += File.separator
        }
        return result + "plads" + File.separator + dirName + File.separator
    }

    @JvmStatic
    fun getFilePath(type: String): String? {
        val externalPath =
            AdsUtil.app.getExternalFilesDir(type)?.path ?: return null
        return if (!externalPath.endsWith(File.separator)) {
            externalPath + File.separator
        } else externalPath
    }


    /**
     * 更换文件名字
     */
    fun renameFile(file: String, toFile: String): Boolean {
        val toBeRenamed = File(file)
        // A missing source or a directory yields false before renameTo is tried.
        if (!toBeRenamed.exists() || toBeRenamed.isDirectory) {
            logd("File does not exist: $file")
            return false
        }
        return toBeRenamed.renameTo(File(toFile))
    }

    fun getAbsoluteFileName(fileName: String, path: String? = Setting.PATH): String? {
        val result = File(path, fileName)
        // Null when nothing exists at that path.
        return if (result.exists()) {
            result.absolutePath
        } else {
            null
        }
    }
}
