package com.cytavel.middle.securitycenter.util

import android.media.MediaMetadataRetriever
import java.io.File

/** Folders and files for recordings and videos. */
object FileUtils2 {

    /** The child folder, made when missing; null when it can't be made. */
    fun createDir(parent: File?, name: String): File? {
        if (parent == null) return null
        val dir = File(parent, name)
        return if (dir.isDirectory || dir.mkdirs()) dir else null
    }

    fun childDir(parent: File?, name: String): File? = createDir(parent, name)

    /** A new empty file in the folder (an old one of that name is replaced); null on failure. */
    fun createFile(dir: File?, name: String): File? {
        if (dir == null) return null
        val file = File(dir, name)
        if (file.exists()) file.delete()
        return if (file.createNewFile()) file else null
    }

    fun childFile(dir: File?, name: String): File? = createFile(dir, name)

    /** The length of a media file in milliseconds; 0 when it can't be read. */
    fun getVideoDuration(path: String?): Int {
        if (path.isNullOrEmpty() || !File(path).exists()) return 0
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }
}
