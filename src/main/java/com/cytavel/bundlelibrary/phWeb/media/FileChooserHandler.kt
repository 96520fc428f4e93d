/*
 * Connects WebView file-chooser requests to system camera and picker intents and returns the
 * chosen URIs. Each open call stores the pending single- or multi-file callback, then
 * SystemMediaUtils either launches an intent, after the camera output URI is recorded, or the
 * pending callback is answered with null at once. The host activity must forward its
 * onActivityResult here, and that call answers one stored callback and clears it.
 */
package com.cytavel.bundlelibrary.phWeb.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.bundlelibrary.web.client.WebChromeHandler
import java.io.File

/**
 * 文件选择处理器
 */
class FileChooserHandler(
    var activity: Activity
) : WebChromeHandler.FileChooserCallback {

    /**
     * Pending callbacks for the current request; each open call overwrites both, and whichever is
     * answered is set back to null.
     */
    var fileCallback: ValueCallback<Uri>? = null
    var multiFileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Camera output URIs recorded at launch, read only by the multi-file path when a successful
     * result comes back without an intent.
     */
    var cameraImageUri: Uri? = null
    var cameraVideoUri: Uri? = null

    /**
     * Request codes given to startActivityForResult; onActivityResult ignores all others, and
     * PHOTO is only accepted there.
     */
    companion object {
        const val REQUEST_CODE_FILE = 10000
        const val REQUEST_CODE_PHOTO = 10001
        const val REQUEST_CODE_VIDEO = 10002
    }

    /**
     * Any, image and camera requests all open the same combined image camera-and-pick intent.
     */
    override fun openAnyChooser(
        fileCallback: ValueCallback<Uri>?,
        multiFileCallback: ValueCallback<Array<Uri>>?
    ) {
        this.fileCallback = fileCallback
        this.multiFileCallback = multiFileCallback
        launchImageChooser()
    }

    override fun openImageChooser(
        fileCallback: ValueCallback<Uri>?,
        multiFileCallback: ValueCallback<Array<Uri>>?
    ) {
        this.fileCallback = fileCallback
        this.multiFileCallback = multiFileCallback
        launchImageChooser()
    }

    /**
     * Leaves the stored callbacks unchanged and launches no intent.
     */
    override fun openDefaultChooser(
        fileCallback: ValueCallback<Uri>?,
        multiFileCallback: ValueCallback<Array<Uri>>?
    ) {
        // 不处理
    }

    override fun openCameraChooser(
        fileCallback: ValueCallback<Uri>?,
        multiFileCallback: ValueCallback<Array<Uri>>?
    ) {
        this.fileCallback = fileCallback
        this.multiFileCallback = multiFileCallback
        launchImageChooser()
    }

    override fun openVideoChooser(
        fileCallback: ValueCallback<Uri>?,
        multiFileCallback: ValueCallback<Array<Uri>>?
    ) {
        this.fileCallback = fileCallback
        this.multiFileCallback = multiFileCallback
        launchVideoCamera()
    }

    private fun launchImageChooser() {
        SystemMediaUtils.startMediaIntent(
            activity,
            SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK,
            object : SystemMediaUtils.MediaResultCallback {
                // The URI is stored before launching because the result may come back with no
                // intent, and dispatchResult then falls back to it.
                override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                    cameraImageUri = uri
                    activity.startActivityForResult(intent, REQUEST_CODE_FILE)
                }

                // If the launch fails, the pending callback gets null. The multi-file callback
                // takes precedence, and only the one answered is cleared.
                override fun onFailed(errCode: Int, msg: String) {
                    when {
                        multiFileCallback != null -> {
                            multiFileCallback?.onReceiveValue(null)
                            multiFileCallback = null
                        }
                        fileCallback != null -> {
                            fileCallback?.onReceiveValue(null)
                            fileCallback = null
                        }
                    }
                }
            }
        )
    }

    private fun launchVideoCamera() {
        SystemMediaUtils.startMediaIntent(
            activity,
            SystemMediaUtils.StartMediaType.VIDEO_CAMERA,
            object : SystemMediaUtils.MediaResultCallback {
                override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                    cameraVideoUri = uri
                    activity.startActivityForResult(intent, REQUEST_CODE_VIDEO)
                }

                override fun onFailed(errCode: Int, msg: String) {
                    when {
                        multiFileCallback != null -> {
                            multiFileCallback?.onReceiveValue(null)
                            multiFileCallback = null
                        }
                        fileCallback != null -> {
                            fileCallback?.onReceiveValue(null)
                            fileCallback = null
                        }
                    }
                }
            }
        )
    }

    /**
     * 处理Activity返回结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            REQUEST_CODE_FILE, REQUEST_CODE_PHOTO, REQUEST_CODE_VIDEO -> {
                // With no pending callback the result is dropped.
                if (fileCallback == null && multiFileCallback == null) {
                    return
                }

                // Single-file result: the intent's data URI on RESULT_OK, otherwise null; camera
                // URIs are not consulted on this path.
                val result: Uri? = if (intent == null || resultCode != Activity.RESULT_OK) {
                    null
                } else {
                    intent.data
                }

                // The multi-file callback wins when both are set, the same order as in onFailed.
                if (multiFileCallback != null) {
                    dispatchResult(requestCode, resultCode, intent)
                } else {
                    fileCallback?.let {
                        it.onReceiveValue(result)
                        fileCallback = null
                    }
                }
            }
        }
    }

    /**
     * On RESULT_OK with no intent, VIDEO picks cameraVideoUri and FILE or PHOTO pick
     * cameraImageUri, or a single Uri.EMPTY if none was recorded; other result codes leave results
     * null.
     */
    private fun dispatchResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        var results: Array<Uri>? = null

        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // 判断来源
                val uri = if (requestCode == REQUEST_CODE_VIDEO) {
                    cameraVideoUri
                } else {
                    cameraImageUri
                }

                if (uri != null) {
                    results = arrayOf(uri)
                } else {
                    results = arrayOf(Uri.EMPTY)
                }
            } else {
                val dataString = intent.dataString
                val clipData = intent.clipData

                // Each clip item's URI is copied in order, so three picked images give three
                // entries and a zero-item clip gives an empty array.
                if (clipData != null) {
                    val itemCount = clipData.itemCount
                    results = Array(itemCount) { Uri.EMPTY }
                    if (itemCount > 0) {
                        var i = 0
                        do {
                            val uri = clipData.getItemAt(i).uri
                            results[i] = uri
                            i++
                        } while (i < itemCount)
                    }
                }

                // A data string replaces any clip items with one parsed URI, so it takes
                // precedence when both are present.
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
        }

        // An empty array becomes null, so the callback gets either a non-empty array or null.
        multiFileCallback?.onReceiveValue(results?.takeIf { it.isNotEmpty() })
        multiFileCallback = null
    }
}
