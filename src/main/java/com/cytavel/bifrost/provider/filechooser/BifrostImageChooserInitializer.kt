/*
 * Connects WebView file-chooser requests to system media intents. Each public open entry stores
 * the pending single-Uri and Uri-array callbacks, then asks SystemMediaUtils to build an intent.
 * On success, a helper may remember the capture Uri and launches the intent under one of the
 * request codes. On failure, it answers a pending callback with null. The host activity must
 * forward its results to onActivityResult, which delivers the picked Uris to one callback,
 * preferring the array callback, and then clears it.
 */
package com.cytavel.bifrost.provider.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import java.io.File

/**
 * 文件选择器具体实现
 */
class BifrostImageChooserInitializer(
    var activity: Activity
) :
    BifrostChooseFileProvider.OnImageChooserListener {

    /**
     * Single-Uri callback, set to null after it is answered once.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Array callback. When it is set, it takes precedence over uploadMessage on both the failure
     * path and the result path.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Capture Uri from the image chooser. It is the fallback result when the result intent is null
     * and the request code is not FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE.
     */
    var imageUri: Uri? = null
    /**
     * Capture Uri stored by funOpenCameraCameraActivity. It is the fallback result when a null
     * result intent arrives under FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE.
     */
    var videoUri: Uri? = null

    /**
     * onActivityResult ignores every request code except these three.
     */
    companion object {
        const val FILE_CHOOSER_RESULT_CODE = 10000

        const val FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE = 10001

        const val FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE = 10002
    }

    override fun openFileChooserActivity(
        valueCallback: ValueCallback<Uri>?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        // The callbacks are stored before the launch, because the failure callback and
        // onActivityResult read these fields later.
        this.uploadMessage = valueCallback
        this.uploadMessageAboveL = filePathCallback
        funOpenImageChooserActivity()
    }

    override fun openImageChooserActivity(
        valueCallback: ValueCallback<Uri>?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        this.uploadMessage = valueCallback
        this.uploadMessageAboveL = filePathCallback
        funOpenImageChooserActivity()
    }

    override fun openImageAndVideoChooserActivity(
        valueCallback: ValueCallback<Uri>?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
    }

    override fun openCameraActivity(
        valueCallback: ValueCallback<Uri>?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        this.uploadMessage = valueCallback
        this.uploadMessageAboveL = filePathCallback
        funOpenCameraCameraActivity()
    }

    override fun openCameraVideoActivity(
        valueCallback: ValueCallback<Uri>?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        this.uploadMessage = valueCallback
        this.uploadMessageAboveL = filePathCallback
        funOpenFileChooserActivity()
    }

    /**
     * 打开带相机的文件选择器
     */
    private fun funOpenImageChooserActivity() {
        SystemMediaUtils.startMediaIntent(activity, SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK ,object: SystemMediaUtils.MediaResultCallback{
            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                // The Uri is stored before the activity starts, so it is already set when a result
                // with no intent comes back.
                imageUri = uri
                activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
            }

            // Only one callback is answered, and the array callback wins. If neither callback is
            // set, nothing happens.
            override fun onFailed(errCode: Int, msg: String) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL!!.onReceiveValue(null)
                    uploadMessageAboveL = null
                } else if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
            }

        })
    }

    /**
     * 打开相机拍照
     */
    private fun funOpenCameraCameraActivity() {
        SystemMediaUtils.startMediaIntent(activity, SystemMediaUtils.StartMediaType.IMAGE_CAMERA ,object:
            SystemMediaUtils.MediaResultCallback {
            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                // This Uri is paired with FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE, so the result
                // handler falls back to videoUri for this launch.
                videoUri = uri
                activity.startActivityForResult(intent, FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE)
            }

            override fun onFailed(errCode: Int, msg: String) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL!!.onReceiveValue(null)
                    uploadMessageAboveL = null
                } else if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
            }

        })
    }

    /**
     * 打开基本文件选择器
     */
    private fun funOpenFileChooserActivity() {
        SystemMediaUtils.startMediaIntent(activity, SystemMediaUtils.StartMediaType.FILE_PICK ,object:SystemMediaUtils.MediaResultCallback{
            // No Uri is stored here. A null intent under FILE_CHOOSER_RESULT_CODE therefore falls
            // back to any imageUri left from an earlier image chooser run, or else to Uri.EMPTY.
            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
            }

            override fun onFailed(errCode: Int, msg: String) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL!!.onReceiveValue(null)
                    uploadMessageAboveL = null
                } else if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
            }

        })
    }

    /**
     * This must be called from the host activity's onActivityResult. It returns early for foreign
     * request codes.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE && requestCode != FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE && requestCode != FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE) {
            return
        }
        // When no request is pending, results are dropped.
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return
        }

        // Result stays null unless resultCode is RESULT_OK and an intent came back, so a cancelled
        // pick delivers null.
        var result: Uri? = null
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.data
        }

        // The array path ignores result and reads the intent itself.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data)
        } else if (uploadMessage != null) {
            uploadMessage!!.onReceiveValue(result)
            uploadMessage = null
        }
    }

    /**
     * An empty array and null on cancel are delivered as null, and the callback is then cleared.
     */
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Result stays null unless resultCode is RESULT_OK.
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // 无返回数据时使用拍摄前保存的地址
                results = arrayOf(
                    if (requestCode == FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE) {
                        // If no capture Uri was stored, the array holds Uri.EMPTY. It is
                        // non-empty, so it is delivered as is.
                        videoUri ?: Uri.EMPTY
                    } else {
                        imageUri ?: Uri.EMPTY
                    }
                )
            } else {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // A clip with 3 items gives 3 Uris. If dataString is also set, the next step
                // replaces them with one Uri.
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
                }
                if (dataString != null)
                    results = Array(1) { Uri.parse(dataString) }
            }
        }
        // A clip with zero items gives an empty array, which is delivered as null.
        if (results != null && results.isNotEmpty()) {
            uploadMessageAboveL?.onReceiveValue(results)
        } else {
            uploadMessageAboveL?.onReceiveValue(null)
        }
        uploadMessageAboveL = null
    }

}
