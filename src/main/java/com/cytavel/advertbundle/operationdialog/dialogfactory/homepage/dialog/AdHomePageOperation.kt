/*
 * Loads a homepage marketing popup for the current selectedIndex, turns it into an image dialog
 * and reports the result through OperationDialogCallback. loadDialog fetches the list from the
 * network, and handleDialogInfos asks AdDialogManager to pick one entry for the page id. The
 * entry's image is then loaded and the shared builder creates the dialog. Each show logs an
 * exposure and saves a tip through AdDialogManager. A click opens the entry's url as a web page
 * and remembers whether login was missing, so onResume can open the page again once the user is
 * logged in.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api.HomePageDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.cache.AdDialogManager
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.view.AdHomePageDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.UrlUtils2
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.util.NoDoubleClickListener2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页运营活动弹窗
 */
class AdHomePageOperation(context: Context): OperationDialog(context) {

    /**
     * The builder is created once and shared: init attaches the click and show listeners to it,
     * and handleDialogInfos later sets the drawable and calls create, so every created dialog
     * keeps those listeners.
     */
    private val dialogBuilder = AdHomePageDialog.Builder(context)
    //弹窗信息
    private var dialogInfo: DialogInfo? = null
    //用户未登录时点击了弹窗，登录完成回到页面后，用此标识需要重新跳转
    private var resumePending = false

    //按入口拼接来源参数，构建渠道为TC的H5跳转请求
    private fun buildTcRequest(url: String?): UrlRouter {
        // For example, selectedIndex 2 appends the origin "app_zlc_map_tc01", while an index with
        // no branch, such as 3, passes the url through unchanged.
        val dialogUrl = when (selectedIndex) {
            1 -> {
                UrlUtils2.appendAccessOrigin(url, "app_dc_map_tc01")
            }
            2 -> {
                UrlUtils2.appendAccessOrigin(url, "app_zlc_map_tc01")
            }
            4 -> {
                UrlUtils2.appendAccessOrigin(url, "app_ddc_map_tc01")
            }
            5 -> {
                UrlUtils2.appendAccessOrigin(url, "app_dache_map_tc01")
            }
            6 -> {
                UrlUtils2.appendAccessOrigin(url, "app_sfc_map_tc01")
            }
            10 -> {
                UrlUtils2.appendAccessOrigin(url, "app_hd_map_tc01")
            }
            else -> url
        }
        return UrlRouter.create(context).url(dialogUrl.toString()).channel("tc")
    }

    override fun createUbtModel() = UbtModel("market.popup", "首页营销弹窗")

    override fun loadDialog(callBack: OperationDialogCallback?) {
        Logger2.log("${ubtModel.modelDesc}-------${pageInfo?.pageDesc}")
        // The request carries selectedIndex. On failure the server's code and msg go straight to
        // onError, and handleDialogInfos is not called.
        coroutineSupport.launch {
            awaitHiResponse(AdvertNetClient.getPlatformService(AdRequestService::class.java).loadHomePageDialog(HomePageDialogRequest(selectedIndex)))
                .let {
                    if (it.isSuccess) {
                        handleDialogInfos(dialogInfos = it.data, callBack = callBack)
                    } else {
                        callBack?.onError(it.code, it.msg)
                    }
                }
        }
    }

    /**
     * 从弹窗列表中选出可展示的弹窗，并加载弹窗图片
     */
    private fun handleDialogInfos(dialogInfos: ArrayList<DialogInfo>?, callBack: OperationDialogCallback?) {
        // A null list and an empty list are both reported with code 101.
        if (dialogInfos.isNullOrEmpty()) {
            callBack?.onError(101, "未获取到活动信息！")
            return
        }
        //取得没有用完展示次数的弹窗
        dialogInfo = AdDialogManager.getDialogInfo(pageInfo?.pageId, dialogInfos)
        if (dialogInfo == null) {
            callBack?.onError(101, "展示次数已经用完！")
            return
        }
        // The map is cleared first so values from an earlier load cannot reach later click or
        // exposure events.
        actionInfo.clear()
        actionInfo["activity_name"] = dialogInfo?.activityTitle ?: ""
        actionInfo["activity_id"] = dialogInfo?.guid ?: ""
        coroutineSupport.launch {
            withContext(Dispatchers.IO) {
                // The drawable is loaded on the IO dispatcher with a 20 corner radius and error
                // resource 0. The result is then handled back in the launching coroutine, where a
                // null drawable is reported as code 102.
                ImageOptions.builderWithErrorRes(0)
                    .withCornersRadius(20)
                    .toUrlRequest(dialogInfo?.activityResourceUrl ?: "")
                    .let { request ->
                        ImageLoader.loadDrawable(request, context)
                    }
            }.let {
                if (it == null) {
                    callBack?.onError(102, "加载网络图片失败！")
                } else {
                    // If the Activity is already destroyed, the coroutine returns without calling
                    // either onError or onDialogReady, so the caller gets no callback for this
                    // load.
                    if (context is Activity && (context as Activity).isDestroyed) return@launch
                    dialog = dialogBuilder.setImageDrawable(it).create()
                    callBack?.onDialogReady(this@AdHomePageOperation)
                }
            }
        }
    }

    /**
     * Filled only in handleDialogInfos; the listeners in init read it later, at click and show
     * time.
     */
    private val actionInfo: HashMap<String, String> by lazy { hashMapOf() }
    init {
        dialogBuilder.setClick(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dialog?.dismiss()
                dialogInfo?.url?.apply {
                    if (isNotEmpty()) {
                        // The flag records whether the user was logged out at click time; the web
                        // page is still opened right away.
                        resumePending = !AdvertSdk.isLoggedIn()
                        addClickBtnEvent(ubtModel.modelId, actionInfo)
                        AdvertSdk.startWebPage(context, buildTcRequest(this))
                    }
                }
            }
        })
        dialogBuilder.setDialogChangedListener(object : DialogChangedListener {

            override fun onDismiss() {

            }

            // Each show sends the exposure event with the current actionInfo and saves a tip for
            // this page id and entry guid through AdDialogManager.
            override fun onShow() {
                addModelExposeEvent(actionInfo)
                AdDialogManager.saveTip(pageInfo?.pageId, dialogInfo?.guid)
            }
        })
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The flag is cleared before navigating, so the page is reopened at most once per pending
        // click, and only after login has completed.
        if (resumePending && AdvertSdk.isLoggedIn()) {
            resumePending = false
            AdvertSdk.startWebPage(context, buildTcRequest(dialogInfo?.url))
        }
    }

}
