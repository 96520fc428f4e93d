/*
 * Receives the still image bytes that CameraManager.takePicture delivers.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

/**
 * 图片拍摄回调接口
 */
interface PictureCallback {
    fun onPictureTaken(bytes : ByteArray)
}
