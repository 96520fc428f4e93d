/*
 * Builds the upload request body. On construction it picks a target size from the image type.
 * Unless file data was already given, it fills file with the result of ByteStrings.compressImage
 * on filePath.
 */
package com.cytavel.bundlelibrary.imgupload.model.api

import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import java.io.IOException

/**
 * 文件上传的网络请求
 */
@ActionValue("user.account.upload")
class FileUploadRequest(
    // 上传图片的本地路径
    var filePath: String? = null,
    // 图片类型，决定压缩尺寸
    var image: Int = 0,
    // 压缩后的图片文件数据
    var file: String? = null
) : BaseRequest2() {
    /**
     * Always ends up 1, because the init block below runs after this initializer.
     */
    var type: Int = 0

    constructor(
        filePath: String? = null,
        image: Int = 0
    ) : this(filePath, image, null)

    /**
     * Types 3 to 7 give 600 and type 1 gives 800; type 2 or any unlisted value, such as the
     * default 0, keeps 400. For example, image = 1 passes 800 to compressImage.
     */
    init {
        type = 1
        var size = AVATARSIZE
        when (image) {
            IMAGE_TYPE_FAULT -> size = FAULTSIZE
            IMAGE_TYPE_AVATAR -> size = AVATARSIZE
            IMAGE_TYPE_FRONTCARNO -> size = CARNOSIZE
            IMAGE_TYPE_HANDCARNO -> size = CARNOSIZE
            IMAGE_TYPE_ABNORMAL_REPORT -> size = CARNOSIZE
            IMAGE_TYPE_STUDENT_FRONTCARNO -> size = CARNOSIZE
            IMAGE_TYPE_STUDENT_HANDCARNO -> size = CARNOSIZE
        }
        // On IOException the trace is printed and file keeps its earlier value, so the request may
        // be sent with file null.
        try {
            this.file = if (this.file.isNullOrEmpty()) ByteStrings.compressImage(this.filePath, size) else this.file
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    companion object {
        const val IMAGE_TYPE_FAULT = 1
        const val IMAGE_TYPE_AVATAR = 2
        const val IMAGE_TYPE_FRONTCARNO = 3
        const val IMAGE_TYPE_HANDCARNO = 4
        const val IMAGE_TYPE_STUDENT_FRONTCARNO = 5
        const val IMAGE_TYPE_STUDENT_HANDCARNO = 6
        const val IMAGE_TYPE_ABNORMAL_REPORT = 7

        private val AVATARSIZE = 400
        private val CARNOSIZE = 600
        private val FAULTSIZE = 800
    }
}
