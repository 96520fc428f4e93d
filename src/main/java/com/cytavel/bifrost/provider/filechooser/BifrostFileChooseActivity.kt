/*
 * Serves a WebView file-chooser request by taking an image from the camera or the gallery and
 * handing the resulting Uri back through a ValueCallback. startFileChoose parks the callback in a
 * static map under a key made from the accept type and the capture flag, then passes that key to a
 * new instance of this activity. onCreate takes the callback out of the map and either opens the
 * camera at once or shows BifrostChoosePopup. Permissions go through PermissionPlatform, and the
 * picked Uri arrives in onActivityResult. Every cancel, denial or error path ends in goFinish,
 * which answers null.
 */
package com.cytavel.bifrost.provider.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs
import com.cytavel.bundlelibrary.permission.SettingCancelListener
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.publicbundle.logger.Logger2
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PermissionCallback
import com.yanzhenjie.platform.PermissionPlatform
import razerdp.basepopup.BasePopupWindow

class BifrostFileChooseActivity : Activity() {

    /**
     * The pending request; it is set to null once an answer has been delivered, which turns later
     * goFinish calls into no-ops.
     */
    private var callback: ValueCallback<Array<Uri>>? = null
    /**
     * Content Uri of a temp image file, used in onActivityResult as the result when the returned
     * intent carries no data.
     */
    private var mediaUri: Uri? = null
    private var callbackKey: String = ""
    private val handler = Handler()

    companion object {
        private const val CALLBACK_KEY = "CALLBACK_KEY"
        private const val ACCEPT_TYPE = "ACCEPT_TYPE"
        private const val IS_CAPTURE = "IS_CAPTURE"
        private const val FILE_CHOOSER_RESULT_CODE = 10000
        // Static and shared by all instances; an entry only needs to live from startFileChoose
        // until the new activity's onCreate reads it.
        private val callbackMap = HashMap<String, ValueCallback<Array<Uri>>>()

        private fun addCallback(key: String, callback: ValueCallback<Array<Uri>>) {
            callbackMap[key] = callback
        }

        fun startFileChoose(
            activity: Activity,
            accept: String,
            isCapture: Boolean,
            value: ValueCallback<Array<Uri>>
        ) {
            if (accept.startsWith("image")) {
                val key = "$accept$isCapture"
                addCallback(key, value)
                val intent = Intent(activity, BifrostFileChooseActivity::class.java)
                intent.putExtra(CALLBACK_KEY, key)
                intent.putExtra(ACCEPT_TYPE, accept)
                intent.putExtra(IS_CAPTURE, isCapture)
                activity.startActivity(intent)
            } else {
                value.onReceiveValue(null)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = FrameLayout(this@BifrostFileChooseActivity)
        layout.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setContentView(layout)
        callbackKey = intent.getStringExtra(CALLBACK_KEY)?: ""
        // A missing key becomes an empty string and the lookup finds no callback.
        this.callback = callbackMap[callbackKey]

        // With no callback there is nobody to answer, so the activity closes without delivering
        // anything.
        if (this.callback == null) {
            finish()
            return
        }
        
        val isCapture = intent.getBooleanExtra(IS_CAPTURE, false)
        // A capture request skips the chooser sheet and goes straight to the camera.
        if (isCapture) {
            toCameraImage()
        } else {
            val popup = BifrostChoosePopup(this,
                object : BifrostChoosePopup.BiFrostChooseListener {
                    override fun onChooseFromCamera() {
                        toCameraImage()
                    }

                    override fun onChooseFromAlbum() {
                        toPickImage()
                    }

                })
            // Dismissing the sheet through cancel, close or an outside tap ends the request with
            // null through goFinish.
            popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    goFinish()
                }

            })
            popup.showPopupWindow()
        }


        // The map entry is dropped once the callback is held in the field, so the static map keeps
        // no reference to it.
        callbackMap.remove(callbackKey)
    }

    /**
     * Requests the gallery permissions first. A permanent denial offers the settings dialog and,
     * once the user comes back, checks again and either retries or gives up.
     */
    private fun toPickImage() {
        PermissionPlatform.getInstance().requestImagePick(this, object : PermissionCallback {
            override fun onDenied(always: Boolean, deniedPermission: List<String>?, partiGranted: List<String>?) {
                if (always && !deniedPermission.isNullOrEmpty()) {
                    PermissionSettingsDialogs.showSettingsDialog(
                        this@BifrostFileChooseActivity,
                        deniedPermission,
                        {
                            if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, deniedPermission.toTypedArray())) {
                                toPickImage()
                            } else {
                                goFinish()
                            }
                        },
                        object : SettingCancelListener {
                            override fun onSettingCancel() {
                                goFinish()
                            }

                        },
                        false
                    )
                    return
                }
                goFinish()
            }

            override fun onGranted(grantedPermission: List<String>?) {
                try {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    val file =  SystemMediaUtils.createTempMediaFile(
                        this@BifrostFileChooseActivity,
                        "IMG_${System.currentTimeMillis()}",
                        ".jpg",
                        Environment.DIRECTORY_PICTURES
                    )
                    mediaUri = SystemMediaUtils.getUriForFile(this@BifrostFileChooseActivity, file)
                    // Uses the same request code as the camera flow, so onActivityResult handles
                    // both in the same way.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.title_select_image)),
                        FILE_CHOOSER_RESULT_CODE)
                } catch (e: Exception) {
                    goFinish()
                }
            }
        })
    }

    private fun toCameraImage() {
        // Same permission and settings-dialog flow as toPickImage, applied to image capture.
        PermissionPlatform.getInstance().requestImageCapture(this, object : PermissionCallback {
            override fun onDenied(always: Boolean, deniedPermission: List<String>?, partiGranted: List<String>?) {
                if (always && !deniedPermission.isNullOrEmpty()) {
                    PermissionSettingsDialogs.showSettingsDialog(
                        this@BifrostFileChooseActivity,
                        deniedPermission,
                        {
                            if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, deniedPermission.toTypedArray())) {
                                toCameraImage()
                            } else {
                                goFinish()
                            }
                        },
                        object : SettingCancelListener {
                            override fun onSettingCancel() {
                                goFinish()
                            }

                        },
                        false
                    )
                    return
                }
                goFinish()
            }

            override fun onGranted(grantedPermission: List<String>?) {
                try {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // When no app can handle image capture, the request ends with null instead of
                    // starting an activity that cannot resolve.
                    if (intent.resolveActivity(packageManager) != null) {
                        val file = SystemMediaUtils.createTempMediaFile(
                            this@BifrostFileChooseActivity,
                            "IMG_${System.currentTimeMillis()}",
                            ".jpg",
                            Environment.DIRECTORY_PICTURES
                        )
                        mediaUri = SystemMediaUtils.getUriForFile(this@BifrostFileChooseActivity, file)
                        // Tells the camera to write into the temp file, so the returned intent
                        // usually has no data and mediaUri is used as the result instead.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
                    } else {
                        goFinish()
                        return
                    }
                    startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
                } catch (e: Exception) {
                    goFinish()
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Prefers the Uri returned by the picker and falls back to the temp-file Uri; an
                // array is passed on only when one of the two is non-null.
                var result: Uri? = data?.data
                Logger2.log("choose", "media uri = $mediaUri, result = $result")
                if (result == null) {
                    result = mediaUri
                }
                if (result == null) {
                    callbackData(null)
                } else {
                    callbackData(arrayOf(result))
                }

                // 延迟500ms再关闭
                callback = null
                // The callback was cleared just before this call, so a goFinish during the 500 ms
                // wait delivers nothing a second time.
                handler.postDelayed({
                    finish()
                }, 500)

            } else {
                // A cancelled or failed result ends the request with null.
                goFinish()
            }
        }
    }

    /**
     * A null array tells the WebView that no file was chosen.
     */
    private fun callbackData(results: Array<Uri>?) {
        Logger2.log("choose", "media uri callback data $results")
        callback?.onReceiveValue(results)
    }

    /**
     * Acts only while a callback is still pending: it answers null, clears the callback and
     * finishes. If the callback is already gone, the call does nothing, not even finish.
     */
    fun goFinish() {
        if (callback != null) {
            callbackData(null)
            callback = null
            finish()
        }
    }

}
