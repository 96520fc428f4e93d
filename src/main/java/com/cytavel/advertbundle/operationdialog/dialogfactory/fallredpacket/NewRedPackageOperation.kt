/*
 * Shows a marketing dialog of red-packet awards and reports user-behaviour events for it.
 * loadDialog checks a per-user, per-business show limit, requests the activity, and hands the
 * result to createDialog. createDialog fills the award list, loads the header and footer images,
 * and builds the dialog through loadImageAndShow once both loads have finished. The builder's
 * listeners route clicks to navigation, to receiveRedPacket (which refreshes the list in the open
 * dialog) and to the tracking helpers. Most event names are chosen by the same test: autoSendPrize
 * first, then showTemporary, else the manuallygets1 variant.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogApi
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.NewRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.RecieveNewRedPackageRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.NewRedPacketListAdapter
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdUtils
import com.cytavel.advertbundle.utils.AdvertTipLimiter
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An OperationDialog whose dialog is built only after both the data request and the image loads
 * have finished; callers get it through onDialogReady.
 */
class NewRedPackageOperation(context: Context) :
    OperationDialog(context) {

    /**
     * Builder shared by the listeners set in init and by loadImageAndShow, so the listeners are
     * attached before any dialog is created.
     */
    private val builder =
        NewRedPacketDialog.Builder(context)

    /**
     * Expanded award list handed to the dialog. receiveRedPacket replaces it with a new list, and
     * item clicks index into it by adapter position.
     */
    private var awardList =
        arrayListOf<AwardBean>()

    /**
     * Mutable base map of business info for the click and page events. loadDialog adds the
     * department and page id, and createDialog adds the activity name and code.
     */
    private val actionInfo by lazy {
        hashMapOf(
            "activitychannel" to "app"
        )
    }
    /**
     * ByteStrings.encode of the current user id's bytes, or null when there is no user id; it is
     * appended to the limiter keys so each user is limited separately.
     */
    private val base64User: String? by lazy {
        AccountManager.getInstance().getUser().getUserId()?.toByteArray()?.run {
            ByteStrings.encode(this, 0,this.size)
        }
    }

    /**
     * Lazy, so it is fixed on first read. loadDialog must set visit and scene before the limiter
     * check reads countConfig. Example: department "D", visit "v", scene "3" gives "Dv3"; scene
     * "2" gives "Dv". A null visit is appended as the text "null".
     */
    private val businessType: String by lazy {
        val department = eventTag ?: AdUtils.getDepartment(selectedIndex)
        if (scene == "3" || scene == "4") {
            department + visit + scene
        } else {
            department + visit
        }
    }

    /**
     * Limiter key for the show count, built from businessType and base64User; timeConfig below is
     * its matching time key.
     */
    private val countConfig: String by lazy {
        "last_fall_red_packet_dialog_count$businessType$base64User"
    }

    private val timeConfig: String by lazy {
        "last_fall_red_packet_dialog_time$businessType$base64User"
    }

    /**
     * Listeners are registered on the builder in the constructor, so they apply to whichever
     * dialog the builder later creates.
     */
    init {
        builder.setDialogChangedListener(object : DialogChangedListener {
            override fun onShow() {
                trackDialogShow()
                // Only auto-sent prizes count toward the limit when the dialog is shown; manual
                // packets are counted in receiveRedPacket after a successful receive.
                if (fallInfo?.autoSendPrize == true) {
                    AdvertTipLimiter.recordAdvertTip(
                        context,
                        countConfig,
                        timeConfig
                    )
                }
                addPageViewEvent(actionInfo)
            }

            override fun onDismiss() {
            }
        })
        // The adapter calls this as each award row is shown, which sends the exposure events for
        // use buttons and sticky items.
        builder.bindReportInter(object : NewRedPacketListAdapter.ReportInter {
            override fun reportItemShowing(position: Int, item: AwardBean) {
                trackAwardStickExposure(position, item)
            }
        })
        builder.bindOnDialogOtherClickListener(object :
            NewRedPacketDialog.OnDialogOtherClickListener {
            //点击头部图片
            override fun onHeaderImageClick() {
                // Picks the event variant by autoSendPrize first, then showTemporary, matching the
                // pageId chosen in createDialog.
                if (fallInfo?.autoSendPrize == true) {
                    addClickBtnEvent("APP_fallingbag_popup_autosends_headPicture", actionInfo)
                } else if (pageContent?.showTemporary() == true) {
                    addClickBtnEvent("APP_fallingbag_popup_manuallygets2_headPicture",
                        actionInfo)
                } else {
                    addClickBtnEvent("APP_fallingbag_popup_manuallygets1_headPicture",
                        actionInfo)
                }
            }
        })
        builder.setFallRedPacketDialogClickListener(object :
            NewRedPacketDialog.FallRedPacketDialogClickListener {
            //领取红包 或 去使用已领取的红包
            override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
                var action: String
                // An already received packet navigates to its url, if any, and closes the dialog.
                // An unreceived one starts the receive and leaves the dialog open so it can show
                // the refreshed list.
                if (isReceived) {
                    //点击已经领取过的红包，去使用红包
                    action = if (hasReuseBtn == true) {
                        "APP_fallingbag_popup_manuallygets2_touse"
                    } else {
                        "APP_fallingbag_popup_manuallygets1_touse"
                    }
                    url?.let {
                        UrlRouter.from(context).setUrl(it).start()
                    }
                    dialog?.dismiss()
                } else {
                    // receiveCallBack is taken only if the shown dialog is a FallRedPacketDialog,
                    // otherwise null is passed on.
                    val innerCallback = dialog?.run {
                        (dialog as? FallRedPacketDialog)?.receiveCallBack
                    }
                    // Codes come from fallInfo, which createDialog sets; if either is null or
                    // empty, receiveRedPacket only reports and never invokes the inner callback.
                    receiveRedPacket(
                        fallInfo?.activityCode,
                        fallInfo?.eventCode,
                        innerCallback
                    )
                    //领取红包，不需要关闭弹窗
                    action = if (hasReuseBtn == true) {
                        "APP_fallingbag_popup_manuallygets2_gets"
                    } else {
                        "APP_fallingbag_popup_manuallygets1_gets"
                    }
                }
                addClickBtnEvent(action, actionInfo)
            }

            //点击 不领取
            override fun onRefuse(isReceived: Boolean) {
                val action = if (isReceived) {
                    "APP_fallingbag_popup_manuallygets2_nouse"
                } else {
                    "APP_fallingbag_popup_manuallygets2_nogets"
                }
                addClickBtnEvent(action, actionInfo)
            }

            //点击 叉叉 关闭弹窗
            override fun onCloseDialog() {
                val action = if (fallInfo?.autoSendPrize == true) {
                    "APP_fallingbag_popup_autosends_x"
                } else {
                    "APP_fallingbag_popup_manuallygets1_x"
                }
                addClickBtnEvent(action, actionInfo)
            }

            //点击 列表item
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                position: Int
            ) {
                // Guards the adapter's no-position value before it is used as an index into
                // awardList.
                if (position == -1) return
                val item = awardList[position]
                // Items without a targetUrl do nothing: no event and no navigation.
                item.targetUrl?.let {
                    // Copies actionInfo so that batchCode is added only to this click's event.
                    val map = HashMap(actionInfo)
                    map["batchCode"] = item.prizeCode ?: ""
                    // A click on the go-to-use button is told apart from a click elsewhere on the
                    // row by the clicked view's id. Row clicks that are neither the button nor a
                    // top image still navigate, but send no event.
                    val useBtnClicked = view?.id == R.id.tvGoToUse
                    if (fallInfo?.autoSendPrize == true) {
                        if (useBtnClicked) {
                            addClickBtnEvent(
                                "APP_fallingbag_popup_autosends_couponToUse",
                                map
                            )
                        } else if (item.isTopImage) {
                            addClickBtnEvent(
                                "APP_fallingbag_popup_autosends_stickPicture",
                                map
                            )
                        }
                    } else if (pageContent?.showTemporary() == true) {
                        if (useBtnClicked) {
                            addClickBtnEvent(
                                "APP_fallingbag_popup_manuallygets2_couponToUse",
                                map
                            )
                        } else if (item.isTopImage) {
                            addClickBtnEvent(
                                "APP_fallingbag_popup_manuallygets2_stickPicture",
                                map
                            )
                        }
                    } else {
                        if (useBtnClicked) {
                            addClickBtnEvent(
                                "APP_fallingbag_popup_manuallygets1_couponToUse",
                                map
                            )
                        } else if (item.isTopImage) {
                            addClickBtnEvent(
                                "APP_fallingbag_popup_manuallygets1_stickPicture",
                                map
                            )
                        }
                    }
                    // Navigation and dismissal happen for every item with a url, whichever event
                    // branch was taken.
                    UrlRouter.from(context).setUrl(it).start()
                    dialog?.dismiss()
                }
            }
        })
    }

    /**
     * Set from extras in loadDialog before any use of businessType; scene falls back to "2" there.
     */
    private var visit: String? = null
    private var scene: String? = null

    /**
     * Model description used in the log line at the start of loadDialog.
     */
    override fun createUbtModel(): UbtModel {
        return UbtModel(null, "营销弹窗天降红包")
    }

    override fun loadDialog(callback: OperationDialogCallback?) {
        Logger2.log("${ubtModel.modelDesc}-------${pageInfo?.pageDesc}")
        // Must run before the limiter check below, because that check triggers the lazy
        // businessType and freezes it with these values.
        visit = extras?.getString("visit")
        scene = extras?.getString("scene") ?: "2"
        // Stops before any network call when the limiter refuses, reporting error -1 to the
        // callback.
        if (!AdvertTipLimiter.shouldShowAdvertTip(
                context,
                countConfig,
                timeConfig,
                1
            )
        ) {
            callback?.onError(-1, "今天已经领取过天降红包奖励！")
            return
        }
        // Same department rule as businessType: eventTag if present, otherwise derived from
        // selectedIndex.
        val department = eventTag ?: AdUtils.getDepartment(selectedIndex)
        actionInfo["businessDepartment"] = department
        actionInfo["businessPageId"] = pageInfo?.pageId ?: ""
        // The exposure report for the API call is sent before the request, whatever its outcome.
        coroutineSupport.launch {
            //天降红包, 曝光接口调用入口的上报
            val map = HashMap<String, String>()
            map["department"] = department
            map["fallingbagScene"] = scene ?: ""
            map["fallingbagVisit"] = visit ?: ""
            UbtReporter.exposeMarket(
                actionInfo["businessPageId"],
                "APP_fallingbag_callingAPI",
                map
            )
            // Any sourceMode other than 0 or 1 gives a null response. Then onError is called
            // with -1.
            val response = when (sourceMode) {
                0 -> {
                    AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                        .requestNewRedPacket(NewRedPacketDialogRequest(department, visit, scene))
                        .awaitHiResponse()
                }
                1 -> {
                    // An absent msgContent code is sent as an empty string.
                    val code = msgContent?.code ?: ""
                    AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                        .requestFallRedPacketActivity(
                            FallRedPacketDialogActivityRequest(
                                department,
                                visit,
                                code,
                                scene
                            )
                        ).awaitHiResponse()
                }
                else -> null
            }
            // A non-null response either builds the dialog from its data or passes the server's
            // code and message to onError.
            response?.run {
                if (isSuccess) {//请求天降红包数据成功 显示弹窗
                    createDialog(data, callback)
                } else {//请求出错
                    callback?.onError(code, msg)
                }
            }
            // Reached only for a sourceMode other than 0 or 1, since awaitHiResponse results are
            // used directly in the other branches.
            if (response == null) {
                callback?.onError(-1, "接口请求失败！")
            }
        }
    }

    /**
     * Appends each award from awardList to source hitNum times (once when hitNum is 1 or less),
     * then applies the top-item rule. Example: A with hitNum 3 and B with hitNum 0 give A, A, A,
     * B. Note the argument order: source is the list that is filled.
     */
    private fun fillAwardsWithHits(data: NewPageContentBean?, awardList: List<AwardBean>?, source: List<AwardBean>?) {
        // Any null input leaves source untouched and skips addTopAward.
        if (data == null || source == null || awardList == null) return
        awardList.forEach {
            // Only an ArrayList target can be appended to. The repeats are the same object, so
            // later flag changes on one entry show on all its repeats.
            if (source is ArrayList) {
                if (it.hitNum > 1) {
                    (1..it.hitNum).forEach { _ ->
                        source.add(it)
                    }
                } else {
                    source.add(it)
                }
            }
        }
        addTopAward(data, source)
    }

    /**
     * Applies the fixMidTop rule to the filled list: type 0 inserts an image row at the front,
     * type 1 flags the first award as isTop, and any other type or a null fixMidTop changes
     * nothing.
     */
    private fun addTopAward(data: NewPageContentBean, awardList: List<AwardBean>) {
        val top = data.fixMidTop ?: return
        when(top.type) {
            // Synthetic award whose only content is the image; isTopImage is what the click and
            // exposure code test to recognise it.
            0 -> {
                val imageTop = AwardBean()
                imageTop.adUrl = top.fixedImgJson
                imageTop.awardType = 0
                imageTop.isTopImage = true
                val clickType = top.clickType
                // The image gets a target url only when the page content judges the click type
                // clickable; without one, item clicks on it are ignored.
                if (clickType != null) {
                    val clickable = data.judgeClickable(clickType)
                    if (clickable) {
                        imageTop.targetUrl = top.targetUrl?.app
                    }
                }
                // Inserted at index 0 so it sits above every award, which shifts every award's
                // position by one.
                if (awardList is ArrayList)
                    awardList.add(0, imageTop)
            }
            // Because repeats share one object, flagging index 0 marks every repeat of that first
            // award as isTop.
            1 -> {
                if (awardList.isNotEmpty()) {
                    awardList[0].isTop = true
                }
            }
        }
    }

    /**
     * Set from the IO and Lottie callbacks and read on the main thread in loadImageAndShow; both
     * must be true before the dialog is built.
     */
    @Volatile
    private var drawableLoaded = false
    @Volatile
    private var contentLoaded = false

    /**
     * Header drawable for the non-Lottie case; it stays null for Lottie or when there is no header
     * image.
     */
    private var topDrawable: Drawable? = null

    /**
     * Validates the response, reports it, fills awardList, then starts the image loads; every
     * failure ends in onError with -1 and no dialog.
     */
    private fun createDialog(
        data: FallRedPacketInfo?,
        callback: OperationDialogCallback?
    ) {
        if (data == null) {
            callback?.onError(-1, "接口返回数据为空！")
            return
        }

        val department = eventTag ?: AdUtils.getDepartment(selectedIndex)
        //天降红包, 接口调用成功的上报
        val map = HashMap<String, String>()
        map["department"] = department
        map["fallingbagScene"] = scene ?: ""
        map["fallingbagVisit"] = visit ?: ""
        // Activity name and code are added to the success report only, not yet to actionInfo.
        putActivityName(map, data)
        map["activitycode"] = data.activityCode ?: ""
        UbtReporter.exposeMarket(
            actionInfo["businessPageId"],
            "APP_fallingbag_callingAPISuccess",
            map
        )
        //如果是直接发奖，进入弹窗马上到账上报
        val awardMap = HashMap(map)
        // Auto-sent prizes are reported as received here, before the award list and page content
        // are checked, so the report is sent even if a later check fails.
        if (data.autoSendPrize) {
            awardMap["sendType"] = "1"
            //到账的时候 直接上报
            UbtReporter.exposeMarket(
                actionInfo["businessPageId"],
                "APP_fallingbag_receiveSuccess",
                awardMap
            )
        }

        // An empty or missing award list aborts before fallInfo is set, so click handlers keep
        // seeing the previous fallInfo, if any.
        val source = data.awardList
        if (source.isNullOrEmpty()) {
            callback?.onError(-1, "接口返回优惠券列表为空！")
            return
        }
        fallInfo = data
        putActivityName(actionInfo, data)
        actionInfo["activitycode"] = data.activityCode ?: ""
        // The local pageInfo (parsed page content) shadows the inherited pageInfo property, which
        // the lines below reach through this.
        val pageInfo: NewPageContentBean =
            JsonUtils2.fromJson(data.pageContent, NewPageContentBean::class.java) ?: let {
                callback?.onError(-1, "接口返回UI信息为空！")
                return
            }
        this.pageInfo?.categoryId = "market"
        // Page id follows the same three-way choice as the event names.
        // actionInfo["businessPageId"] was copied in loadDialog, before this assignment.
        this.pageInfo?.pageId = if (data.autoSendPrize) {
            "APP_fallingbag_popup_autosends"
        } else if (pageInfo.showTemporary()) {
            "APP_fallingbag_popup_manuallygets2"
        } else {
            "APP_fallingbag_popup_manuallygets1"
        }
        this.pageContent = pageInfo

        // Fills the field awardList from the response's award list; see the argument order of
        // fillAwardsWithHits.
        fillAwardsWithHits(pageInfo, source, awardList)

        //加载顶部背景
        coroutineSupport.launch {
            // A header source ending in ".json" is loaded as a Lottie animation; anything else is
            // loaded as a drawable on the IO dispatcher.
            pageInfo.topBgNew?.topImgJson?.let {
                if (it.endsWith(".json")) {
                    LottieHelper.loadLottieWithCallback(context, it) { composition ->
                        drawableLoaded = true
                        loadImageAndShow(awardList, data, pageInfo, callback)
                    }
                } else {
                    topDrawable = withContext(Dispatchers.IO) {
                        ImageLoader.loadDrawable(
                            ImageOptions.builderWithErrorRes(0)
                                .toUrlRequest(pageInfo.topBgNew?.topImgJson),
                            context
                        )
                    }
                    drawableLoaded = true
                    loadImageAndShow(awardList, data, pageInfo, callback)
                }
            }
            // With no header block or no header url, nothing is loaded, so the header flag is set
            // directly.
            if (pageInfo.topBgNew != null) {
                if (pageInfo.topBgNew?.topImgJson == null) {
                    drawableLoaded = true
                }
            } else {
                drawableLoaded = true
            }
            // The footer drawable is loaded but not kept; only its completion sets contentLoaded.
            // Without a footer url the flag is set at once.
            pageInfo.footBg?.backgroundImage?.let {
                withContext(Dispatchers.IO) {
                    ImageLoader.loadDrawable(
                        ImageOptions.builderWithErrorRes(0).toUrlRequest(it),
                        context
                    )
                    contentLoaded = true
                    loadImageAndShow(awardList, data, pageInfo, callback)
                }
            } ?: let {
                contentLoaded = true
                loadImageAndShow(awardList, data, pageInfo, callback)
            }
        }
    }

    /**
     * Set by createDialog once the response is valid, and read by the click and tracking code to
     * pick event variants.
     */
    private var fallInfo: FallRedPacketInfo? = null
    private var pageContent: NewPageContentBean? = null
    /**
     * Called from each load completion, so it can run several times; it builds the dialog only
     * when both flags are set and no dialog exists yet.
     */
    private fun loadImageAndShow(
        testAwards: List<AwardBean>,
        data: FallRedPacketInfo,
        pageInfo: NewPageContentBean,
        callback: OperationDialogCallback?
    ) {
        // Switches to the main thread before touching the dialog, since completions arrive from IO
        // and Lottie callbacks.
        GlobalScope.launch(Dispatchers.Main) {
            // Ensures only the first call that sees both flags set creates the dialog.
            if (dialog != null) return@launch
            if (drawableLoaded && contentLoaded) {
                dialog = builder
                    .withDrawable(topDrawable)
                    .withComponentKey(data.componentKey)
                    .withAutoSendPrize(data.autoSendPrize)
                    .setPageContent(pageInfo)
                    .withAwardList(testAwards)
                    .create()
                // Signals readiness exactly once, right after the dialog is assigned.
                callback?.onDialogReady(this@NewRedPackageOperation)
            }
        }
    }

    /**
     * Writes an empty string when data or its activity name is null.
     */
    private fun putActivityName(map: HashMap<String, String>, data: FallRedPacketInfo?) {
        map["activityname"] = data?.run { activityName } ?: ""
    }

    //真正领取红包
    private fun receiveRedPacket(
        activityCode: String?,
        eventCode: String?,
        callback: FallRedPacketDialog.ReceieveCallback?
    ) {
        // The success report below is sent before the request is made.
        val department = eventTag ?: AdUtils.getDepartment(selectedIndex)
        val map = HashMap<String, String>()
        map["department"] = department
        map["fallingbagScene"] = scene ?: ""
        map["fallingbagVisit"] = visit ?: ""
        putActivityName(map, fallInfo)
        map["activitycode"] = activityCode ?: ""
        map["sendType"] = "2"
        //手动领取， 到账上报
        UbtReporter.exposeMarket(
            actionInfo["businessPageId"],
            "APP_fallingbag_receiveSuccess",
            map
        )

        // Without both codes no request is made and the callback is never invoked, so the dialog
        // gets no response.
        if (activityCode.isNullOrEmpty() || eventCode.isNullOrEmpty()) {
            return
        }
        // The received list replaces awardList and is pushed to the open dialog; the show limit is
        // recorded only after a successful receive.
        coroutineSupport.launch {
            val request =
                AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                    .receiveNewRedPacket(
                        RecieveNewRedPackageRequest(
                            activityCode,
                            department,
                            eventCode,
                            scene ?: "2"
                        )
                    ).awaitHiResponse()

            if (request.isSuccess) {
                val data = request.data
                val source = data?.awardList
                // A new list, so the adapter's old list is not changed while it is being refilled.
                awardList = arrayListOf()
                fillAwardsWithHits(pageContent, source, awardList)

                (dialog as NewRedPacketDialog).upDateDialogInfo(awardList)

                AdvertTipLimiter.recordAdvertTip(
                    context,
                    countConfig,
                    timeConfig
                )
            } else if (request.isApiFailed) {
                HMUIToast.toast(context, request.msg)
            }
            // Runs for every completed request, reporting success or failure to the dialog.
            callback?.onResponse(request.isSuccess)
        }
    }

    /**
     * Sends an exposure event only for awards that show the go-to-use button; other awards leave
     * every id blank and return early.
     */
    private fun trackAwardExposure(position: Int, data: AwardBean) {
        var blockId = ""
        var positionId = ""
        var traceId = ""
        if (fallInfo?.autoSendPrize == true) {
            if (data.isShowGoToUseBtn()) {
                blockId = "APP_fallingbag_popup_autosends"
                positionId = "APP_fallingbag_popup_autosends_couponToUse"
                traceId = positionId
            }
        } else if (pageContent?.showTemporary() == true) {
            if (data.isShowGoToUseBtn()) {
                blockId = "APP_fallingbag_popup_manuallygets2"
                positionId = "APP_fallingbag_popup_manuallygets2_couponToUse"
                traceId = positionId
            }
        } else {
            if (data.isShowGoToUseBtn()) {
                blockId = "APP_fallingbag_popup_manuallygets1"
                positionId = "APP_fallingbag_popup_manuallygets1_couponToUse"
                traceId = positionId
            }
        }
        Logger2.log("fhpfhp", "position: >> $position $traceId")
        if (blockId.isBlank() && positionId.isBlank() && traceId.isBlank()) return
        val event = ExposeEvent("market", blockId, positionId, traceId, 1)
        event.putBusinessInfo("activitycode", fallInfo?.activityCode)
        event.putBusinessInfo("activitychannel", "app")
        event.putBusinessInfo("activityname", fallInfo?.activityName)
        event.putBusinessInfo("batchCode", data.prizeCode)
        event.putBusinessInfo("businessDepartment", actionInfo["businessDepartment"] ?: "")
        event.putBusinessInfo("businessPageId", actionInfo["businessPageId"] ?: "")
        UbtTracker.getInstance().track(event)
    }

    /**
     * Called for each row shown, so one row can send two events: the use-button exposure and then
     * a sticky one. isTop takes precedence over isTopImage.
     */
    private fun trackAwardStickExposure(position: Int, data: AwardBean) {
        trackAwardExposure(position, data)
        var blockId = ""
        var positionId = ""
        var traceId = ""
        if (fallInfo?.autoSendPrize == true) {
            if (data.isTop) {
                blockId = "APP_fallingbag_popup_autosends"
                positionId = "APP_fallingbag_popup_autosends_stickCoupon"
                traceId = positionId
            } else if (data.isTopImage) {
                blockId = "APP_fallingbag_popup_autosends"
                positionId = "APP_fallingbag_popup_autosends_stickPicture"
                traceId = positionId
            }
        } else if (pageContent?.showTemporary() == true) {
            if (data.isTop) {
                blockId = "APP_fallingbag_popup_manuallygets2"
                positionId = "APP_fallingbag_popup_manuallygets2_stickCoupon"
                traceId = positionId
            } else if (data.isTopImage) {
                blockId = "APP_fallingbag_popup_manuallygets2"
                positionId = "APP_fallingbag_popup_manuallygets2_stickPicture"
                traceId = positionId
            }
        } else {
            if (data.isTop) {
                blockId = "APP_fallingbag_popup_manuallygets1"
                positionId = "APP_fallingbag_popup_manuallygets1_stickCoupon"
                traceId = positionId
            } else if (data.isTopImage) {
                blockId = "APP_fallingbag_popup_manuallygets1"
                positionId = "APP_fallingbag_popup_manuallygets1_stickPicture"
                traceId = positionId
            }
        }
        Logger2.log("fhpfhp", "position: >> $position $traceId")
        if (blockId.isBlank() && positionId.isBlank() && traceId.isBlank()) return
        val event = ExposeEvent("market", blockId, positionId, traceId, 1)
        event.putBusinessInfo("activitycode", fallInfo?.activityCode)
        event.putBusinessInfo("activitychannel", "app")
        event.putBusinessInfo("activityname", fallInfo?.activityName)
        event.putBusinessInfo("batchCode", data.prizeCode)
        event.putBusinessInfo("businessDepartment", actionInfo["businessDepartment"] ?: "")
        event.putBusinessInfo("businessPageId", actionInfo["businessPageId"] ?: "")
        UbtTracker.getInstance().track(event)
    }

    /**
     * Reports the header picture exposure for the shown dialog; the ids are always set, so an
     * event is always sent.
     */
    private fun trackDialogShow() {
        var blockId: String
        var positionId: String
        var traceId: String
        if (fallInfo?.autoSendPrize == true) {
            blockId = "APP_fallingbag_popup_autosends"
            positionId = "APP_fallingbag_popup_autosends_headPicture"
            traceId = positionId
        } else if (pageContent?.showTemporary() == true) {
            blockId = "APP_fallingbag_popup_manuallygets2"
            positionId = "APP_fallingbag_popup_manuallygets2_headPicture"
            traceId = positionId
        } else {
            blockId = "APP_fallingbag_popup_manuallygets1"
            positionId = "APP_fallingbag_popup_manuallygets1_headPicture"
            traceId = positionId
        }
        Logger2.log("fhpfhp", "dialog show >> $traceId")
        if (blockId.isBlank() && positionId.isBlank() && traceId.isBlank()) return
        val event = ExposeEvent("market", blockId, positionId, traceId, 1)
        event.putBusinessInfo("activitycode", fallInfo?.activityCode)
        event.putBusinessInfo("activitychannel", "app")
        event.putBusinessInfo("activityname", fallInfo?.activityName)
        event.putBusinessInfo("businessDepartment", actionInfo["businessDepartment"] ?: "")
        event.putBusinessInfo("businessPageId", actionInfo["businessPageId"] ?: "")
        UbtTracker.getInstance().track(event)
    }
}
