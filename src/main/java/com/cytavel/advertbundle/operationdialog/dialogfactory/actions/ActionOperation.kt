/*
 * Loads and builds the after-ride lucky-draw activity dialog. loadDialog launches a coroutine that
 * requests ActionDialogInfo for a department taken from eventTag or the selected index. showDialog
 * then validates the reply, enforces a display limit stored through SharedPrefsUtil, and assigns
 * dialog from a half-screen, full-screen or external-web builder chosen by pageType. All three
 * builders share one hybrid callback: it logs an expose event and records the display on success,
 * and logs a click event on failure. The display count therefore grows only when the hybrid page
 * reports success.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions

import android.content.Context
import com.cytavel.advertbundle.hybrid.callback.HybridCallback
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogApi
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionDefaultWebDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionFullScreenDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionHalfScreenDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdUtils
import com.cytavel.android.component.logger.core.Logger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.SharedPrefsUtil
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Des 活动弹框
 *
 */
internal class ActionOperation(context: Context) : OperationDialog(context) {
    /**
     * These are the pageType values read from ActionDialogInfo; any other value leaves dialog
     * null.
     */
    companion object {
        // 半屏
        const val PAGE_TYPE_HALF_SCREEN = 1

        // 全屏
        const val PAGE_TYPE_FULL_SCREEN = 2

        // 外链模式
        const val PAGE_TYPE_WEB = 3
    }

    private var dialogInfo: ActionDialogInfo? = null

    private val hybridBehavior = object : HybridCallback {
        override fun onSuccess(eventData: HashMap<String, String>) {
            addModelExposeEvent(eventData)
            // Uses the same two keys as the canDisplay check in showDialog; changing them in only
            // one place would stop recorded displays from counting against the limit.
            SharedPrefsUtil.recordDisplay(context, "last_ride_over_lack_draw_count", "last_ride_over_lack_draw_time")
        }

        override fun onFailure(eventData: HashMap<String, String>) {
            addClickBtnEvent(ubtModel.modelId, eventData)
        }
    }

    override fun createUbtModel(): UbtModel = UbtModel("openPackage", "拆礼包")

    /**
     * 加载弹框
     */
    override fun loadDialog(callBack: OperationDialogCallback?) {
        Logger.log("${ubtModel.modelDesc}-------${pageInfo?.pageDesc}")
        // Runs on coroutineSupport; any result that is not a success is passed to onError.
        coroutineSupport.launch {
            // The department is eventTag whenever it is non-null; the scene for selectedIndex is
            // used only when eventTag is null.
            val actionCall = AdvertNetClient.getMarketingService(
                OperationDialogApi::class.java
            ).requestActionDialog(
                ActionDialogRequest(
                    department = eventTag
                        ?: AdUtils.getSceneByIndex(selectedIndex)
                )
            )
            val response = actionCall.awaitHiResponse()
            if (response.isSuccess) {
                showDialog(response.data)
                // Reached on every success response, including when showDialog returned early and
                // left dialog unassigned.
                callBack?.onDialogReady(this@ActionOperation)
            } else {
                callBack?.onError(response.code, response.msg)
            }
        }
    }

    private fun showDialog(actionInfo: ActionDialogInfo?) {
        if (actionInfo == null) {
            Logger.log("接口返回数据为空！")
            return
        }

        val url = actionInfo.activityUrl
        if (url.isNullOrEmpty()) {
            Logger.log("url 不能为空 ！")
            return
        }

        // Checked before dialogInfo is stored, so a reply over its display limit leaves both
        // dialogInfo and dialog untouched.
        if (!SharedPrefsUtil.canDisplay(
                context,
                "last_ride_over_lack_draw_count",
                "last_ride_over_lack_draw_time",
                actionInfo.fatigueTime
            )
        ) {
            Logger.log("当日展示次数已经用完！")
            return
        }

        dialogInfo = actionInfo
        // For example, pageType 2 yields a full-screen builder, while 0 or 4 makes builder null
        // and so sets dialog to null below.
        val builder = when (actionInfo.pageType) {
            PAGE_TYPE_HALF_SCREEN -> ActionHalfScreenDialog.Builder(context)
                .setUrl(url)
                .setHybridAdvertBehavior(hybridBehavior)
            PAGE_TYPE_FULL_SCREEN -> ActionFullScreenDialog.Builder(context)
                .setUrl(url)
                .setHybridAdvertBehavior(hybridBehavior)
            PAGE_TYPE_WEB -> ActionDefaultWebDialog.Builder(context)
                .setUrl(url)
                .setHybridAdvertBehavior(hybridBehavior)
            else -> null
        }
        dialog = builder?.create()
    }
}
