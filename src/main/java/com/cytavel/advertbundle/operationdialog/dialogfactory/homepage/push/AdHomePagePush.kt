/*
 * Fetches home-page push activities from the advert platform service and turns the one
 * AdPushManager picks into an ActionPush banner. loadDialog runs the request in coroutineSupport,
 * and displayPushInfo either reports error 101 or fills the tracking map and the builder, then
 * passes itself to onDialogReady. The init block wires the tap and show listeners once on one
 * shared builder, so every later load reuses them and they read whatever pushInfo holds at that
 * moment. A tap made while logged out sets pendingJump, and onResume uses it to open the page
 * again after login.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.hello.rover.R
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.api.HomePagePushRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.PushInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.cache.AdPushManager
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.PushChangedListener
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.util.NoDoubleClickListener2
import kotlinx.coroutines.launch

class AdHomePagePush(context: Context) : OperationDialog(context) {

    private var pushInfo: PushInfo? = null

    // Set when the user tapped the push while logged out; the jump is retried on resume
    private var pendingJump = false

    /**
     * Every load reuses this one builder, keeping the view and listeners set in init.
     */
    private val actionBuilder = ActionPush.Builder(context)

    /**
     * Cleared and refilled in displayPushInfo, so click and exposure events carry the current
     * activity's name and id.
     */
    private val actionInfo: Lazy<HashMap<String, String>> = lazy {
        hashMapOf<String, String>()
    }

    init {
        val pushView =
            LayoutInflater.from(context).inflate(R.layout.ad_pop_top_push, null)
        pushView.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                // Reads the field at tap time, so the tap acts on the most recently loaded push.
                val pushInfo = pushInfo ?: return
                // Taps do nothing when there is no URL or canJump is false.
                if (pushInfo.jumpUrl.isNullOrEmpty() || !pushInfo.canJump) {
                    return
                }
                // The page is still opened now; the flag only records that it must be opened again
                // after login.
                pendingJump = AdvertSdk.isLoggedIn().not()
                addClickBtnEvent(ubtModel.modelId, actionInfo.value)
                val routerUrl =
                    UrlRouter.create(context).url(pushInfo.jumpUrl)
                AdvertSdk.startWebPage(context, routerUrl)
                actionPush?.dismiss()
            }
        })
        actionBuilder.view = pushView
        actionBuilder.setPushChangedListener(object : PushChangedListener() {
            // Exposure is logged and the guid saved only when the banner is really shown, not when
            // it is built.
            override fun realShow() {
                addModelExposeEvent(actionInfo.value)
                AdPushManager.saveTip(pushInfo?.guid)
            }

            override fun realDismiss() {}
        })
    }

    /**
     * Runs on ON_RESUME only while this object observes a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The flag is cleared first so later resumes do not reopen the page; canJump is not
        // checked again here.
        if (pendingJump && AdvertSdk.isLoggedIn()) {
            pendingJump = false
            pushInfo?.let {
                it.jumpUrl?.let { jumpUrl ->
                    val routerUrl = UrlRouter.create(context).url(jumpUrl)
                    AdvertSdk.startWebPage(context, routerUrl)
                }
            }
        }
    }

    /**
     * modelId is sent with click events and modelDesc is logged in loadDialog.
     */
    override fun createUbtModel(): UbtModel {
        return UbtModel("home_push", "首页端内push")
    }

    override fun loadDialog(callBack: OperationDialogCallback?) {
        Logger2.log("${ubtModel.modelDesc}-------${pageInfo?.pageDesc}")
        coroutineSupport.launch {
            val retrofit = AdvertNetClient.getPlatformService(AdRequestService::class.java)
            // Runs inside the scope coroutine; any result that is not a success is passed to
            // onError.
            val data = retrofit.loadHomePagePush(HomePagePushRequest()).awaitHiResponse()
            // On failure the server's code and message go to onError unchanged.
            if (data.isSuccess) {
                displayPushInfo(
                    data.data,
                    callBack
                )
            } else {
                callBack?.onError(data.code, data.msg)
            }
        }
    }

    private fun displayPushInfo(
        pushInfos: ArrayList<PushInfo>?,
        callBack: OperationDialogCallback?
    ) {
        // A null list and an empty list both report error 101.
        if (pushInfos.isNullOrEmpty()) {
            callBack?.onError(101, "未获取到活动信息！")
            return
        }
        // AdPushManager picks one entry from the list; a null result is reported below with the
        // same error.
        pushInfo =
            AdPushManager.getPushInfo(pushInfos)
        if (pushInfo == null) {
            callBack?.onError(101, "未获取到活动信息！")
            return
        }
        // Clears the previous activity's values so no stale name or id remains in the events.
        actionInfo.value.clear()
        actionInfo.value.put("activity_name", pushInfo?.activityTitle ?: "")
        actionInfo.value.put("activity_id", pushInfo?.guid ?: "")
        pushInfo?.let {
            actionPush = actionBuilder
                .setActivityPic(it.activityPic)
                .setMainTitle(it.mainTitle)
                .setSubTitle(it.subTitle)
                .setCanJump(it.canJump)
                .setShowtime(5000)
                .create()
        }
        // Reached only after actionPush has been built from a non-null pushInfo.
        callBack?.onDialogReady(this)
    }

}
