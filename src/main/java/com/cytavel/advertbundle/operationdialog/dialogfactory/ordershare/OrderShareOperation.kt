/*
 * Fetches share-red-packet data for one order and builds the dialog that offers it, reporting
 * readiness or errors through OperationDialogCallback. loadDialog reads orderGuid and optional
 * businessInfo from the extras, then requests the marketing service in coroutineSupport. On
 * success it stores the activity code and name into businessInfo before calling createDialog.
 * createDialog loads the pop image on the IO dispatcher, picks the page id from shareEntry and
 * builds the dialog with the shared builder, whose click and show listeners send UBT events using
 * the current pageId and businessInfo.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare

import android.content.Context
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.hello.rover.R
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogApi
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api.ShareRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view.ShareRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.networking.http.core.awaitHiResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderShareOperation(context: Context) : OperationDialog(context) {

    /**
     * Created once per operation; init attaches its listeners, and the same builder produces the
     * dialog in createDialog.
     */
    private val shareRedPacketBuilder = ShareRedPacketDialog.Builder(context)
    private var orderGuid: String? = null
    /**
     * Filled first from the extras and then from the response; this same map instance is handed to
     * the builder and read by the UBT listeners.
     */
    private var businessInfo = hashMapOf<String, String>()
    /**
     * Set in createDialog from shareEntry; the listeners read it when an event fires, not when
     * they are attached.
     */
    private var pageId = ""

    init {
        shareRedPacketBuilder.withShareClickListener(object : ShareRedPacketDialog.OrderShareClickListener {
            override fun onUbtEvent(contentId: String) {
                UbtReporter.reportClick("platform", pageId, contentId, businessInfo)
            }

        })
        shareRedPacketBuilder.setDialogChangedListener(object : DialogChangedListener {
            override fun onShow() {
                UbtReporter.reportPageView("platform", pageId, businessInfo)
            }

            override fun onDismiss() {

            }
        })
    }

    /**
     * Identifies this operation in UBT reporting by the companion's code and description.
     */
    override fun createUbtModel(): UbtModel {
        return UbtModel(MODEL_CODE, MODEL_DESC)
    }

    override fun loadDialog(callback: OperationDialogCallback?) {
        Logger2.log("${ubtModel.modelDesc}-------${pageInfo?.pageDesc}")
        // A null extras bundle throws here, before any request is made.
        readArguments(extras, callback)
        // When the order id is missing, readArguments has already reported -1 through onError, so
        // this returns with no request.
        if (orderGuid.isNullOrEmpty()) return
        coroutineSupport.launch {
            val response = AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                .shareRedPacket(ShareRedPacketRequest(orderGuid))
                .awaitHiResponse()
            // A success response with no pageContent is still reported as an error, and no dialog
            // is built.
            if (response.isSuccess) {
                val shareRedpacketBean = response.data
                val pageContent = shareRedpacketBean?.pageContent
                if (pageContent == null) {
                    callback?.onError(response.code, response.msg)
                    return@launch
                }
                // Missing activity fields are stored as empty strings, so the keys are always
                // present in the UBT data.
                businessInfo["activitycode"] =
                    response.data?.activityCode ?: ""
                businessInfo["activityname"] =
                    response.data?.activityName ?: ""
                createDialog(pageContent, callback)
            } else {
                // On a token error the SDK is notified and the callback gets no error; failures
                // that are neither token nor API errors report nothing.
                if (response.isTokenError) {
                    AdvertSdk.notifyContext(context)
                } else if (response.isApiFailed) {
                    callback?.onError(response.code, response.msg)
                }
            }

        }
    }

    private fun readArguments(bundle: Bundle?, callback: OperationDialogCallback?) {
        if (bundle == null) throw NullPointerException("Bundle can not be empty!")
        // Without the key, orderGuid keeps its earlier value, which is null on the first call.
        if (bundle.containsKey("orderGuid")) {
            orderGuid = bundle.getString("orderGuid")
        }
        if (orderGuid.isNullOrEmpty()) {
            callback?.onError(-1, "orderGuid can not be empty!")
            return
        }
        if (bundle.containsKey("businessInfo")) {
            // The extra must be a serializable HashMap of strings for this cast to succeed; its
            // entries are merged into the existing map rather than replacing it.
            businessInfo.putAll(bundle.getSerializable("businessInfo") as HashMap<String, String>)
        }
    }

    private fun createDialog(pageContent: PageContentBean, callback: OperationDialogCallback?) {
        coroutineSupport.launch {
            val drawable = withContext(Dispatchers.IO) {
                // shareEntry 1 loads with fit-center scaling; any other value uses options with
                // error resource 0.
                return@withContext if (pageContent.shareEntry == 1) {
                    val options = ImageOptions.ImageOptionsBuilder().withScale(Config.SCALE.FIT_CENTER)
                    ImageLoader.loadDrawable(options.toUrlRequest(pageContent.popImg ?: ""), context)
                } else {
                    val options = ImageOptions.builderWithErrorRes(0)
                    ImageLoader.loadDrawable(options.toUrlRequest(pageContent.popImg ?: ""), context)
                }
            }
            // When loading yields null, the bundled share red-packet drawable is used instead.
            val dialogDrawable = drawable
                ?: ContextCompat.getDrawable(context, R.drawable.ad_ride_over_dialog_share_redpacket)
            // For example, shareEntry 1 gives the big image-button page id, while 0 or 2 gives the
            // share-button id.
            pageId = if (pageContent.shareEntry == 1) {
                "sharingpackets_Inviter_imagebuttonbig_app"
            } else {
                "sharingpackets_Inviter_sharebutton_app"
            }
            dialog = shareRedPacketBuilder
                .withPageId(pageId)
                .withHashMap(businessInfo)
                .withDrawable(dialogDrawable)
                .withPageContentBean(pageContent)
                .create()
            // Tells the caller that dialog is now set and can be shown.
            callback?.onDialogReady(this@OrderShareOperation)
        }
    }

    companion object {
        /**
         * Passed to UbtModel in createUbtModel as the model code and description.
         */
        private const val MODEL_CODE = "shareRedPacketsPop"
        private const val MODEL_DESC = "分享红包弹窗"
    }
}
