package com.cytavel.bifrost.jsbridge.bean

import com.luck.picture.lib.entity.LocalMedia

/** A picked media file as the page gets it: path, type, duration (ms), size and dimensions. */
data class LocalMediaResult(
    var path: String? = null,
    var mimeType: String? = null,
    var duration: Long = 0,
    var size: Long = 0,
    var width: Int = 0,
    var height: Int = 0
) {
    companion object {
        @JvmStatic
        fun convert(list: List<LocalMedia>?): List<LocalMediaResult> =
            list.orEmpty().map {
                LocalMediaResult(it.path, it.pictureType, it.duration, it.size, it.width, it.height)
            }
    }
}
