/*
 * Connects a hybrid web page's share requests to native share handlers, and reports the results
 * back to the page and to analytics. Each entry point (directShare, directItemShare,
 * setNavBarRightShare) first loads the request's content into shareCoreHandler through
 * dispatchShare. It then either opens a ShareAllView panel inside a ShareDialog or goes straight
 * to one channel. Panel picks come back through onChangeListener, and core-handler results return
 * through the listener set in initHandlers, which logs success and calls the page's JavaScript
 * callBack. sourceType, lastShareType and ubtInfo are written by the entry points and read later
 * on the result path, so initHandlers must run before any share for the handlers to exist.
 */
package com.cytavel.bundlelibrary.webshare

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsonUtil
import com.dalbelio.hybrid.control.HybridCode
import com.dalbelio.hybrid.entity.HyCallBack
import com.talrelia.ckshare.ShareInfo
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.web.hybrid.model.CallBackShareInfo
import com.cytavel.bundlelibrary.web.hybrid.model.ShareCallBackModel
import com.cytavel.bundlelibrary.web.navbar.NavBarListener
import com.cytavel.bundlelibrary.web.navbar.ShareListener
import com.cytavel.bundlelibrary.web.util.ScreenshotContentObserver
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.moment.service.IMomentXhsShareService

/**
 * context and webView can be swapped or cleared through the setters, and every use is null-safe,
 * so calls made while either is null do nothing.
 */
class WebShareController(
    private var context: Context?,
    private var webView: IWebView?
) : BaseShareView.OnShareClickListener,
    NavBarListener,
    ShareListener {
    /**
     * These record which entry started the current share. The success analytics use them to pick
     * an event name, and onChangeListener runs the core handler itself only for SOURCE_ITEM.
     */
    companion object {
        const val SOURCE_NAV_BAR = 1
        const val SOURCE_DIRECT = 2
        const val SOURCE_ITEM = 3
    }

    private var screenshotObserver: ScreenshotContentObserver? = null
    private var shareDialog: ShareDialog? = null
    private var channel: String? = null
    private var page: String? = null
    /**
     * This stays 0 until an entry point sets it, and with 0 neither success event is logged.
     */
    private var sourceType = 0
    /**
     * The channel code of the last pick, set in onChangeListener and read later by
     * notifyShareSuccess when the result arrives.
     */
    private var lastShareType = 0
    /**
     * Epoch millis of the last accepted item share; 0 means none has been accepted yet.
     */
    private var lastShareTime = 0L
    private var shareCoreHandler: ShareCoreHandler? = null
    private var qrShareHandler: QrShareHandler? = null

    /**
     * UBT 上报参数
     */
    private var ubtInfo: ShareUBTInfo? = null

    fun getContext2(): Context? = context

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setWebView(webView: IWebView?) {
        this.webView = webView
    }

    fun getWebView() = this.webView

    /**
     * 初始化分享处理器
     */
    fun initHandlers() {
        // The result listener is attached once here. It runs the default listener's behaviour
        // first, then logs success analytics, then reports every result, success or failure, to
        // the page.
        shareCoreHandler = ShareCoreHandler(context).apply {
            setShareResultListener(object : DefaultShareResultListener(context) {
                override fun OnShareResult(shareType: Int, isSuccess: Boolean) {
                    super.OnShareResult(shareType, isSuccess)
                    if (isSuccess) {
                        notifyShareSuccess()
                    }
                    notifyShareResult(shareType, isSuccess)
                }
            })
        }
        // No listener is set here; directItemShare and showShareDialog each install their own
        // before use.
        qrShareHandler = QrShareHandler(context)

        screenshotObserver?.register()
    }

    /**
     * 释放分享相关资源
     */
    fun release() {
        screenshotObserver?.unregister()
        if (shareDialog?.isShowing == true) {
            shareDialog?.dismiss()
        }
        // Dropping the dialog makes the next showShareDialog build a new ShareDialog from the
        // current context.
        shareDialog = null

        // The handlers are released but kept in their fields; calling initHandlers again replaces
        // them.
        shareCoreHandler?.release()
        qrShareHandler?.release()
        screenshotObserver?.unregister()
        screenshotObserver = null
    }

    /**
     * On tap, an explicit intent is built by class name. A bikeType equal to "e" in any case, such
     * as "E", opens the e-bike page; null, "" or any other value opens the bike page.
     */
    @Deprecated("BikeRideShareActivity 已被删除")
    override fun setNavBarRightRideShare(sharePro: RideSharePro) {
        webView?.setOptionMenu(JSONObject().apply {
            put("title", context?.getString(R.string.bl_share))
        }) {
            val bikeType = sharePro.bikeType
            val intent = Intent()

            //行程ID
            intent.putExtra("orderGuid", sharePro.rideGuid)
            //行程开始时间
            intent.putExtra("createTime", sharePro.createTime)
            intent.putExtra("pageIndex", 1)


            if (!TextUtils.isEmpty(bikeType) && bikeType.equals("e", true)) {
                context?.let {
                    intent.setClassName(
                        it,
                        "com.cytavel.ebike.business.rideshare.EBikeRideShareActivity"
                    )
                }
            } else {
                getContext2()?.let {
                    intent.setClassName(
                        it,
                        "com.cytavel.bike.business.rideshare.BikeRideShareActivity"
                    )
                }
            }
            //进入行程分享页面
            context?.startActivity(intent)
            // The trip-share event is logged after the launch attempt, with fixed page and version
            // values.
            UbtUtil.addPlatformCustomEvent("click_trip_share", HashMap<String, String>().apply {
                put("page", "1")
                put("version", "2")
            })
        }
    }

    @Deprecated("RideHistoryActivity 已被删除")
    override fun setNavBarRightCustService() {
        webView?.setOptionMenu(JSONObject().apply {
            put("title", context?.getString(R.string.bl_cust_service_title))
        }) {
            val intent = Intent()
            // The elvis return leaves only the tap lambda, so nothing is launched once context is
            // null.
            intent.setClassName(
                context ?: return@setOptionMenu,
                "com.cytavel.userbundle.business.ridehistory.history.RideHistoryActivity"
            )
            // This goes through startActivityWithFlags, so it carries FLAG_ACTIVITY_NEW_TASK,
            // unlike the ride-share launch above.
            startActivityWithFlags(context, intent)
        }
    }

    /**
     * The menu item shows its title but its tap action is empty.
     */
    override fun setRightDealHistory() {
        webView?.setOptionMenu(JSONObject().apply {
            put("title", context?.getString(R.string.web_right_action_deal_history))
        }) { }
    }

    /**
     * These NavBarListener members are deliberate no-ops.
     */
    override fun setNavBarTitle(title: String) {}
    override fun setProgressVisible(visible: Boolean) {}
    override fun showRightAction(isShow: Boolean) {}
    override fun setNaviBarVisible(visible: Boolean) {}
    override fun onPerformLeftClick() {}

    /**
     * sourceType and ubtInfo are set before the panel opens, so later picks, cancel tracking and
     * QR success all use this request's source and page id.
     */
    override fun directShare(sharePro: DirectSharePro) {
        sourceType = SOURCE_DIRECT
        page = sharePro.page
        ubtInfo = sharePro.ubtData
        // Content is dispatched before the panel is shown, so shareCoreHandler already holds it
        // when a channel is picked.
        dispatchShare(sharePro)
        showShareDialog(
            shareTypes = sharePro.shareParty,
            qrShareBg = sharePro.qrShareBg,
            shareUrl = sharePro.shareUrl,
            sourceType = SOURCE_DIRECT
        )
    }

    override fun directItemShare(sharePro: DirectSharePro) {
        directItemShare(sharePro, null)
    }

    /**
     * The callback is used only by tap type 8.
     */
    override fun directItemShare(sharePro: DirectSharePro, callback: ShareResultCallback?) {
        // 500ms 内的重复点击忽略
        if (lastShareTime != 0L && System.currentTimeMillis() - lastShareTime < 500) {
            return
        }
        lastShareTime = System.currentTimeMillis()
        // Dispatch happens before sourceType becomes SOURCE_ITEM, which makes onChangeListener run
        // the core handler directly.
        dispatchShare(sharePro)
        sourceType = SOURCE_ITEM
        // Codes 1–5 go through onChangeListener exactly like a panel pick, so they are also
        // tracked and stored in lastShareType. Code 6 goes to the QR handler, and code 8 goes to a
        // routed service. Any other code only dispatches content and resets the throttle.
        when (sharePro.tapType) {
            1 -> onChangeListener(1, sourceType)
            2 -> onChangeListener(2, sourceType)
            3 -> onChangeListener(3, sourceType)
            4 -> onChangeListener(4, sourceType)
            5 -> onChangeListener(5, sourceType)
            6 -> {
                qrShareHandler?.apply {
                    setContent(sharePro.shareUrl, sharePro.qrShareBg)
                    // This listener reports straight to the page with type 6 but skips the success
                    // analytics, and lastShareType stays unchanged.
                    setShareResultListener { _, isSuccess: Boolean ->
                        notifyShareResult(6, isSuccess)
                    }
                    handleShare(6)
                }
            }
            8 -> {
                val context = context ?: return
                // Tap type 8 proceeds only when mediaType is 2; otherwise it returns silently.
                if (sharePro.mediaType != 2) {
                    return
                }
                // A null result from Router.getService drops the tap.
                val momentXhsShareService =
                    Router.getService(IMomentXhsShareService::class.java) ?: return
                momentXhsShareService.xhsShare(context, sharePro, callback)
            }
        }
    }

    /**
     * 展示直接点击分享或者分享右上角的按钮的分享面板
     */
    private fun showShareDialog(
        shareTypes: ArrayList<Int>,
        qrShareBg: String?,
        shareUrl: String?,
        sourceType: Int
    ) {
        // The dialog is reused across opens, while its content view is rebuilt each time.
        if (shareDialog == null) {
            shareDialog = ShareDialog(context)
        }
        // A fresh panel view is built on every open, so it shows this call's share types and
        // source.
        val mShareListLayout = ShareAllView(context)
        mShareListLayout.setShareType(shareTypes)
        mShareListLayout.setSourceType(sourceType)
        mShareListLayout.setOnShareClickListener(this)
        // Closing the panel dismisses the dialog and logs the cancel event.
        mShareListLayout.setOnCloseClickListener {
            if (shareDialog?.isShowing == true) {
                shareDialog?.dismiss()
            }
            trackCancelShare()
        }
        qrShareHandler?.apply {
            setContent(shareUrl, qrShareBg)
            // This replaces the QR handler's listener on every panel open. After that, panel QR
            // results only report the QR success event and are never posted back to the page.
            setShareResultListener { _, isSuccess: Boolean ->
                if (isSuccess) {
                    // Mirrors notifyShareSuccess for QR results, with additionValue fixed to the
                    // QR label, since these results don't pass through the core handler's
                    // listener.
                    if (sourceType == SOURCE_NAV_BAR) {
                        val map = HashMap<String, String>().apply {
                            put("additionType", "分享渠道")
                            put("additionValue", "二维码")
                            put("flagType", "活动类型")
                            put("flagValue", "邀请好友")
                        }
                        UbtUtil.addPlatformClickBtn(
                            "App_H5页面", "点击右上角分享按钮分享成功",
                            map
                        )
                    } else if (sourceType == SOURCE_DIRECT) {
                        val map = HashMap<String, String>().apply {
                            put("additionType", "分享渠道")
                            put("additionValue", "二维码")
                            put("flagType", "活动类型")
                            put("flagValue", "邀请好友")
                        }
                        UbtUtil.addPlatformClickBtn(
                            "App_H5页面", "点击h5页面分享按钮分享成功",
                            map
                        )
                    }
                }
            }
        }

        // Both handlers are handed to the panel; onChangeListener itself calls shareCoreHandler
        // only when the source is SOURCE_ITEM.
        mShareListLayout.addShareItemHandler(qrShareHandler)
        mShareListLayout.addShareItemHandler(shareCoreHandler)
        shareDialog?.setContentView(mShareListLayout)
        shareDialog?.show()
    }

    private fun trackCancelShare() {
        if (ubtInfo == null) return
        // Logging needs ubtInfo and a page id that is non-empty after safeString; otherwise the
        // method returns without logging.
        val pageId = CollectionUtils2.safeString(ubtInfo?.pageid)
        if (TextUtils.isEmpty(pageId)) return
        UbtUtil.addClickBtn(pageId, "commonsharing_app_cancel", "platform", ubtInfo?.businessInfo)
    }

    /**
     * 点击三方渠道触发
     */
    override fun onChangeListener(shareType: Int, sourceType: Int) {
        // The panel is closed on any pick, whatever the channel.
        if (shareDialog?.isShowing == true) {
            shareDialog?.dismiss()
        }
        trackShareTarget(shareType)
        // Stored so that notifyShareSuccess can label the result that arrives later.
        lastShareType = shareType
        // This reads the field, not the sourceType parameter.
        if (this.sourceType == SOURCE_ITEM) {
            shareCoreHandler?.handleShare(shareType)
        }
    }

    /**
     * 透传埋点信息
     */
    private fun trackShareTarget(shareType: Int) {
        if (ubtInfo == null) return
        val pageId = CollectionUtils2.safeString(ubtInfo?.pageid)
        if (TextUtils.isEmpty(pageId)) return

        // Only codes 1, 2, 3, 4 and 6 are logged, and 3 and 4 share one event id. Code 5 and any
        // other code log nothing.
        when (shareType) {
            1 -> UbtUtil.addClickBtn(
                pageId,
                "commonsharing_app_wechat",
                "platform",
                ubtInfo?.businessInfo
            )
            2 -> UbtUtil.addClickBtn(
                pageId,
                "commonsharing_app_wechatmoments",
                "platform",
                ubtInfo?.businessInfo
            )
            3, 4 -> UbtUtil.addClickBtn(
                pageId,
                "commonsharing_app_QQ",
                "platform",
                ubtInfo?.businessInfo
            )
            6 -> UbtUtil.addClickBtn(
                pageId,
                "commonsharing_app_QRcode",
                "platform",
                ubtInfo?.businessInfo
            )
        }
    }

    private fun dispatchShare(pro: SharePro) {
        val info = buildShareInfo(pro)
        // A mediaType of 0 keeps the handler's previous style. For example, after a mediaType 2
        // request, a later request with 0 still shares with style 2.
        if (pro.mediaType != 0) {
            shareCoreHandler?.setShareStyle(pro.mediaType)
        }
        shareCoreHandler?.setShareInfo(info)
    }

    /**
     * 构建分享资源
     */
    private fun buildShareInfo(pro: SharePro): ShareInfo {
        // isPureText selects the text-only conversion.
        return if (pro.isPureText) {
            pro.convertToPureTextShareInfo()
        } else {
            pro.convertToShareInfo()
        }
    }

    /**
     * 分享成功埋点
     */
    private fun notifyShareSuccess() {
        // Codes 1–7 map to fixed labels; any other code, including the initial 0, maps to the
        // fallback label.
        val shareName = when (lastShareType) {
            1 -> "微信"
            2 -> "朋友圈"
            3 -> "QQ"
            4 -> "QQ空间"
            5 -> "微博"
            6 -> "二维码"
            7 -> "短信"
            else -> "其他"
        }
        // SOURCE_ITEM and 0 log nothing; only nav-bar and direct sources log, each under its own
        // event name.
        if (sourceType == SOURCE_NAV_BAR) {
            val map = HashMap<String, String>().apply {
                put("additionType", "分享渠道")
                put("additionValue", shareName)
                put("flagType", "活动类型")
                put("flagValue", "邀请好友")
            }
            UbtUtil.addPlatformClickBtn(
                "App_H5页面", "点击右上角分享按钮分享成功",
                map
            )
        } else if (sourceType == SOURCE_DIRECT) {
            val map = HashMap<String, String>().apply {
                put("additionType", "分享渠道")
                put("additionValue", shareName)
                put("flagType", "活动类型")
                put("flagValue", "邀请好友")
            }
            UbtUtil.addPlatformClickBtn(
                "App_H5页面", "点击h5页面分享按钮分享成功",
                map
            )
        }
    }

    /**
     * 上报给H5的分享结果
     */
    private fun notifyShareResult(shareType: Int, isSuccess: Boolean) {
        // Code is OK or FAIL. Data is a ShareCallBackModel named userShareCallBack, serialized
        // with JsonUtils2 and parsed back with JsonUtil into a plain object.
        val back = HyCallBack().apply {
            setCode(if (isSuccess) HybridCode.OK.code else HybridCode.FAIL.code)
            // The URL is read from the core handler's current share info, so it is whatever
            // content was last dispatched, including for QR results.
            val shareUrl = shareCoreHandler?.getShareCore()?.shareInfo?.shareUrl
            val shareInfo = CallBackShareInfo(shareType, shareUrl)
            setData(
                JsonUtil.fromJson(
                    JsonUtils2.toJson(
                        ShareCallBackModel(
                            "userShareCallBack",
                            shareInfo
                        )
                    ), Any::class.java
                )
            )
            setMsg("")
            setCallbackId("-1")
        }
        // The result is injected as a javascript: URL that calls the page's global callBack with
        // the JSON.
        webView?.loadUrl("javascript:callBack(" + JsonUtil.toJson(back) + ")")
    }

    override fun setNavBarRightShare(sharePro: EventSharePro) {
        // Carries the channel over when the request has none. For example, after a request with
        // "spring", a later request with an empty channel gets "spring".
        if (TextUtils.isEmpty(sharePro.channel) && !TextUtils.isEmpty(this.channel)) {
            sharePro.channel = channel
        }
        ubtInfo = sharePro.ubtData
        channel = sharePro.channel
        // Content is dispatched now and again on tap, because direct or item shares made in
        // between may have replaced the handler's content.
        dispatchShare(sharePro)

        webView?.setOptionMenu(JSONObject().apply {
            put("title", context?.getString(R.string.bl_share))
        }) {
            // SOURCE_NAV_BAR is set only when the menu item is tapped, not when it is registered.
            sourceType = SOURCE_NAV_BAR
            dispatchShare(sharePro)
            if (!TextUtils.isEmpty(sharePro.channel)) {
                UbtUtil.addPlatformCustomEvent(
                    "click_activity_share",
                    HashMap<String, String>().apply {
                        put("channel", sharePro.channel ?: "")
                    })
            }
            showShareDialog(
                shareTypes = sharePro.shareParty,
                qrShareBg = sharePro.qrShareBg,
                shareUrl = sharePro.shareUrl,
                sourceType = SOURCE_NAV_BAR
            )
        }
    }

    /**
     * 以 NEW_TASK 方式启动页面
     */
    private fun startActivityWithFlags(context: Context?, intent: Intent) {
        // With a null context no flag is added and nothing is launched.
        context?.let { intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        context?.startActivity(intent)
    }
}
