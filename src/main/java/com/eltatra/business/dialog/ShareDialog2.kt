/*
 * Renders a view into a PNG in the app cache, then shows a bottom sheet that can save that image
 * to the gallery or turn it into a short link on the clipboard. captureAndShare is the entry
 * point. It stores the loading callback, writes the file and passes its absolute path to
 * showShareDialog. The sheet's click handlers call companion helpers that take the ShareDialog2
 * instance as a parameter. Saving runs through a rationale dialog and a runtime storage-permission
 * request, and a permanent denial leads to a settings dialog. Copying uploads the image as base64,
 * sets the returned URL on shareLinkRequest, asks the service for a short link and reports
 * progress through loadingCallback.
 */
package com.eltatra.business.dialog

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hello.permission.dialog.PermissionRationaleDialog
import com.hello.rover.R
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs
import com.cytavel.userbundle.utils.UserUtils2
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.business.repo.model.entity.RoverCreateShareLinkResult
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.media.MediaStoreSaver
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareDialog2(val context: Activity, val shareLinkRequest: RoverCreateShareLinkRequest) {
    /**
     * Looked up once, when the instance is built; the cast throws ClassCastException if the
     * located service is not a RoverMainService.
     */
    val shareService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
    private val storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * captureAndShare assigns this. The copy-link flow sets it to true before uploading and to
     * false on each completion path. If showShareDialog is called without captureAndShare, the
     * safe calls skip it.
     */
    var loadingCallback: ((isLoading: Boolean) -> Unit)? = null

    companion object {
        private fun closeDialog(dialog: BottomSheetDialog, view: View) {
            dialog.dismiss()
        }

        private fun dismissDialog(dialog: BottomSheetDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Runs after the user comes back from the settings dialog, because permission may or may
         * not have been turned on there.
         */
        private fun saveIfGranted(shareDialog: ShareDialog2, filePath: String) {
            if (AndPermission.hasPermissions(shareDialog.context, shareDialog.storagePermission)) {
                shareDialog.saveToGallery(filePath)
            } else {
                shareDialog.onStorageRefused()
            }
        }

        private fun onStorageGranted(
            shareDialog: ShareDialog2,
            filePath: String,
            grantedPermissions: List<String>
        ) {
            shareDialog.saveToGallery(filePath)
        }

        /**
         * if user has checked NOT ALLOW ASK AGAIN or system default setting: can not ask permission any more
         */
        private fun onStorageDenied(
            shareDialog: ShareDialog2,
            filePath: String,
            deniedPermissions: List<String>
        ) {
            // On a permanent denial, only the settings screen can grant access, so its callback
            // checks again through saveIfGranted; an ordinary denial goes to onStorageRefused.
            if (AndPermission.hasAlwaysDeniedPermission(shareDialog.context, shareDialog.storagePermission)) {
                PermissionSettingsDialogs.showSettingsDialog(
                    shareDialog.context, deniedPermissions
                )
                {
                    saveIfGranted(shareDialog, filePath)
                }
            } else {
                shareDialog.onStorageRefused()
            }
        }

        private fun onSaveLocalClick(
            shareDialog: ShareDialog2,
            filePath: String,
            dialog: BottomSheetDialog,
            view: View
        ) {
            // Without permission, the rationale dialog comes first, and the request starts only
            // from its confirm callback; its cancel callback is empty.
            if (!AndPermission.hasPermissions(shareDialog.context, shareDialog.storagePermission)) {
                PermissionRationaleDialog.showPermissionDialog(
                    shareDialog.context,
                    "\u300c\u6ce1\u6ce1\u65c5\u884c\u300d\u7533\u8bf7\u5b58\u50a8\u6743\u9650",
                    "\u4e3a\u60a8\u63d0\u4f9b\u4e0a\u4f20\u6216\u4fdd\u5b58\u56fe\u7247/\u89c6\u9891\u7b49\u529f\u80fd\uff0c\u5305\u62ec\uff1a\u66f4\u6362\u4e2a\u4eba\u5934\u50cf\uff0c\u4fdd\u5b58\u5206\u4eab\u56fe\u7247",
                    {
                        shareDialog.requestStoragePermission(filePath)
                    },
                    {}
                )
            } else {
                shareDialog.requestStoragePermission(filePath)
            }
            // The sheet closes at once, whatever the permission flow later does; the lambdas
            // capture filePath, so saving still works after dismissal.
            dialog.dismiss()
        }

        private fun onCopyLinkClick(
            shareDialog: ShareDialog2,
            filePath: String,
            dialog: BottomSheetDialog,
            view: View
        ) {
            // get upload url first
            shareDialog.shareLinkRequest.shareChannel = RoverCreateShareLinkRequest.SHARE_CHANNEL_COPY
            // The loading flag is raised before the coroutine starts, so the indicator appears at
            // once.
            shareDialog.loadingCallback?.invoke(true)
            // Encoding and upload run in GlobalScope, so closing the dialog or the activity does
            // not cancel them.
            GlobalScope.launch {
                val base64File = UserUtils2.fileToBase64(filePath)
                shareDialog.shareService.uploadFile(base64File) {
                    Log.d("rover11", "upload url = $it")
                    val picUrl = it
                    // A null URL ends the flow here: the loading flag is cleared, the sheet is
                    // dismissed, an error toast shows and no link request is made.
                    if (picUrl == null) {
                        Toast.makeText(shareDialog.context, "\u590d\u5236\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show()
                        shareDialog.loadingCallback?.invoke(false)
                        dialog.dismiss()
                    } else {
                        // isSuccess is not read; only a null response decides whether the failure
                        // toast or the clipboard path runs.
                        shareDialog.uploadShareLink(picUrl) { isSuccess, response ->
                            Log.d("rover11", "link result = ${response?.wholeShortUrl}")
                            shareDialog.loadingCallback?.invoke(false)
                            dialog.dismiss()
                            if (response == null) {
                                Toast.makeText(shareDialog.context, "\u590d\u5236\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show()
                            } else {
                                // The clipboard gets only wholeShortUrl, labelled "ShareLink",
                                // which replaces any current primary clip.
                                val clipboard =
                                    shareDialog.context.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = ClipData.newPlainText("ShareLink", response.wholeShortUrl)
                                clipboard.setPrimaryClip(clip)
                                Toast.makeText(shareDialog.context, "\u590d\u5236\u6210\u529f\uff01", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }

        }
    }

    fun captureAndShare(view: View, loadingCallback: (isLoading: Boolean) -> Unit) {
        this@ShareDialog2.loadingCallback = loadingCallback
        // The bitmap takes the view's current size; createBitmap throws if the width or height is
        // zero, so the view must already be laid out.
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        val dir = File(context.cacheDir, "rover-share")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // clean cache
        try {
            // Every regular file in the folder is deleted first, so only the newest capture stays.
            // Subfolders are kept, and any exception is swallowed so a failed cleanup does not
            // stop the capture.
            val files =
                dir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isFile) {
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {

        }

        // The name is the millisecond clock value plus ".png", so two captures in the same
        // millisecond would overwrite each other.
        val file = File(dir, "${System.currentTimeMillis()}.png")
        saveBitmap(bitmap, file)
        // saveBitmap deletes the file whenever writing fails, so existence is the success test; on
        // failure no sheet is shown.
        if (!file.exists()) {
            Log.e("rover3", "share capture could not be written")
            return
        }

        // show dialog
        showShareDialog(file.absolutePath)
    }

    fun saveBitmap(bitmap: Bitmap, destPath: File?) {
        try {
            val fos = FileOutputStream(destPath)
            // PNG is lossless, so Android ignores the quality value 80 here. A false result means
            // encoding failed, and the partial file is removed below.
            val saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
            fos.flush()
            fos.close()
            if (!saved) destPath?.delete()
        } catch (e: IOException) {
            e.printStackTrace()
            destPath?.delete()
        }
    }

    /**
     * Each click handler gets the same file path and sheet instance. The save and link handlers
     * also get this ShareDialog2 so the companion helpers can reach its state.
     */
    fun showShareDialog(file: String) {
        Log.d("rover3", "current share id = ${shareLinkRequest.objectId}")
        val bottomSheetDialog = BottomSheetDialog(context, R.style.TransparentDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.rover_share_layout, null)
        view.findViewById<View?>(R.id.rover_share_dialog_close)
            ?.setOnClickListener {
                closeDialog(
                    bottomSheetDialog,
                    it
                )
            }

        // The send button only closes the sheet.
        view.findViewById<View?>(R.id.rover_share_dialog_send)?.setOnClickListener {
            dismissDialog(bottomSheetDialog, it)
        }

        view.findViewById<View?>(R.id.rover_share_dialog_save_local)?.setOnClickListener {
            onSaveLocalClick(this@ShareDialog2, file, bottomSheetDialog, it)
        }

        view.findViewById<View?>(R.id.rover_share_dialog_link)?.setOnClickListener {
            onCopyLinkClick(this@ShareDialog2, file, bottomSheetDialog, it)
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    /**
     * Writes picUrl into the shared shareLinkRequest before the call, so the change stays on the
     * request for later link requests from this instance.
     */
    private fun uploadShareLink(
        picUrl: String,
        function: (isSuccess: Boolean, response: RoverCreateShareLinkResult?) -> Unit
    ) {
        shareLinkRequest.picUrl = picUrl
        shareService.createShareLink2(shareLinkRequest, function)
    }

    /**
     * Both callbacks pass the same filePath on, so the granted and denied handlers save the image
     * captured for this sheet.
     */
    private fun requestStoragePermission(filePath: String) {
        AndPermission.with(context)
            .runtime()
            .permission(storagePermission)
            .onGranted { grantedPermissions ->
                onStorageGranted(
                    this,
                    filePath,
                    grantedPermissions
                )
            }
            .onDenied { deniedPermissions ->
                onStorageDenied(
                    this,
                    filePath,
                    deniedPermissions
                )
            }
            .start()
    }

    private fun saveToGallery(filePath: String) {
        // MediaStoreSaver reports success as a boolean, and only that decides which toast is
        // shown.
        if (MediaStoreSaver.saveFile(context, File(filePath), "image")) {
            Toast.makeText(this.context, "\u4fdd\u5b58\u6210\u529f\uff01", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this.context, "\u4fdd\u5b58\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show()
        }
    }

    // Nothing is done when storage access stays refused.
    private fun onStorageRefused() {

    }


}
