/*
 * Loads, shows and tracks a "falling red packet" marketing dialog with a per-account show limit.
 * loadDialog checks the limit and calls one of two APIs, chosen by sourceMode; createDialog
 * validates the reply, expands the award list, parses the UI JSON and builds a FallRedPacketDialog
 * through the builder. The listeners set in init then report page-view and click events through
 * actionInfo, route award links, and call receiveFallRedPacket for manual claims. The limit is
 * recorded on show when prizes are auto-sent, and after a successful claim when they are received
 * manually.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogApi
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ParamBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ReceiveFallRedRacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdUtils
import com.cytavel.advertbundle.utils.AdvertTipLimiter
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.charset.Charset

class FallRedPacketOperation(context: Context) :
    OperationDialog(context) {

    /**
     * Expanded award list with one entry per unit of amount, so an index here matches the adapter
     * position that onItemChildClick receives.
     */
    private val awardList = mutableListOf<AwardBean>()

    /**
     * Set only once the reply has a non-empty award list; the show, close and receive listeners
     * read autoSendPrize, activityCode and componentKey from it.
     */
    private var fallInfo: FallRedPacketInfo? = null

    private val dialogBuilder = FallRedPacketDialog.Builder(context)

    /**
     * Read from the "visit" extra in loadDialog; it must be assigned before countConfig or
     * timeConfig is first read, because businessType captures it lazily.
     */
    private var visitSource: String? = null

    private var scene: String? = null

    /**
     * Event parameters shared by every page-view and click event: loadDialog adds department and
     * page id, and createDialog adds activity name and code.
     */
    private val actionInfo: HashMap<String, String> by lazy {
        hashMapOf<String, String>().apply {
            put("activitychannel", "app")
        }
    }
    /**
     * The account token, UTF-8 encoded and then Base64 encoded, used in the limiter keys so each
     * account keeps its own count; it is null when there is no token.
     */
    private val base64User: String? by lazy {
        AccountManager.getInstance().getUser().token
            ?.let { s ->
                s.toByteArray(Charset.forName("utf-8"))
                    .let { bytes ->
                        ByteStrings.toBase64(bytes, 0, bytes.size)
                    }
            }
    }
    /**
     * Evaluated once, on first use. For example, eventTag "A" and visitSource "home" give "Ahome".
     */
    private val businessType: String by lazy {
        ((eventTag ?: AdUtils.department(selectedIndex)) + visitSource)
    }
    /**
     * Limiter key combining business type and account, for example
     * "last_fall_red_packet_dialog_countAhome" followed by the encoded token; timeConfig is built
     * the same way.
     */
    private val countConfig: String by lazy {
        "last_fall_red_packet_dialog_count$businessType$base64User"
    }
    private val timeConfig: String by lazy {
        "last_fall_red_packet_dialog_time$businessType$base64User"
    }

    init {
        // On show, the limit is recorded only for auto-sent prizes; for manual claims it is
        // recorded in receiveFallRedPacket after the claim succeeds.
        dialogBuilder.setDialogChangedListener(object : DialogChangedListener {
            override fun onShow() {
                fallInfo?.run {
                    if (autoSendPrize) {
                        AdvertTipLimiter.recordAdvertTip(
                            context,
                            countConfig,
                            timeConfig
                        )
                    }
                }
                addPageViewEvent(actionInfo)
            }

            override fun onDismiss() {
            }
        })
        dialogBuilder.setFallRedPacketDialogClickListener(object : FallRedPacketDialog.FallRedPacketDialogClickListener{
            override fun onCloseDialog() {
                // The close event id depends on whether prizes were auto-sent.
                addClickBtnEvent(
                    if (fallInfo?.autoSendPrize == true) "APP_fallingbag_popup_autosends_x" else "APP_fallingbag_popup_manuallygets1_x",
                    actionInfo
                )
            }

            override fun onRefuse(isReceived: Boolean) {
                addClickBtnEvent(
                    if (isReceived) "APP_fallingbag_popup_manuallygets2_nouse" else "APP_fallingbag_popup_manuallygets2_nogets",
                    actionInfo
                )
            }

            // The when block returns the event id for addClickBtnEvent, so its routing, dismissing
            // or claim request runs before the event is sent.
            override fun onReceive(
                isReceived: Boolean,
                hasReuseBtn: Boolean?,
                url: String?
            ) {
                addClickBtnEvent(
                    if (isReceived) {
                        // Already received: open the link, if any, then dismiss; hasReuseBtn picks
                        // the "2" or "1" event variant.
                        url?.let {
                            UrlRouter.with(context).route(it).go()
                        }
                        dialog?.dismiss()
                        if (hasReuseBtn == true)"APP_fallingbag_popup_manuallygets2_touse" else
                            "APP_fallingbag_popup_manuallygets1_touse"
                    } else {
                        // Null when the current dialog is not a FallRedPacketDialog; the claim
                        // still runs, only without a result callback.
                        val callback = (dialog as? FallRedPacketDialog)?.getReceiveCallback()
                        receiveFallRedPacket(fallInfo?.activityCode,fallInfo?.componentKey,callback)
                        if (hasReuseBtn == true) "APP_fallingbag_popup_manuallygets2_gets" else
                            "APP_fallingbag_popup_manuallygets1_gets"
                    },
                    actionInfo
                )
            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Every copy of an expanded award routes to the same targetUrl; for example, an
                // award with amount 3 fills positions 0 to 2.
                awardList[position].targetUrl?.let {
                    UrlRouter.with(context).route(it).go()
                }
                dialog?.dismiss()
                addClickBtnEvent(
                    "APP_fallingbag_popup_autosends_touse",
                    actionInfo
                )
            }
        })
    }

    override fun createUbtModel(): UbtModel {
        return UbtModel(null, "营销弹窗天降红包")
    }

    /**
     * Steps run in order: read extras, check the limit, fill actionInfo, then request data in a
     * coroutine and hand the reply to createDialog.
     */
    override fun loadDialog(callBack: OperationDialogCallback?) {
        Logger2.info("${ubtModel.modelDesc}-------${pageInfo?.pageDesc}")
        visitSource = extras?.getString("visit")
        // scene falls back to "2" when the extra is missing.
        scene = extras?.getString("scene") ?: "2"
        // The check uses the same keys that onShow and a successful claim record; when it fails,
        // no request is made and onError gets -1.
        if (!AdvertTipLimiter.shouldShowAdvertTip(
                context,
                countConfig,
                timeConfig,
                1)
        ) {
            callBack?.onError(-1,"今天已经领取过天降红包奖励！")
            return
        }
        val department = eventTag ?: AdUtils.department(selectedIndex)
        actionInfo["businessDepartment"] = department
        val pageId = pageInfo?.pageId ?: ""
        actionInfo["businessPageId"] = pageId
        coroutineSupport.launch {
            val mMap = HashMap<String, String>().apply {
                put("department", department)
                put("fallingbagScene", scene ?: "")
                put("fallingbagVisit", visitSource ?: "")
            }
            // The "callingAPI" event is reported before the request, whichever sourceMode is used.
            UbtReporter.exposeMarket(
                actionInfo["businessPageId"],
                "APP_fallingbag_callingAPI",
                mMap)
            // Any sourceMode other than 0 or 1 gives a null response. Then onError is called
            // with -1.
            val response = when(sourceMode){
                0->{
                    AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                        .requestFallRedPacket(
                            FallRedPacketDialogRequest(
                                department = department,
                                visit = visitSource,
                                scene = scene)).awaitHiResponse()
                }
                1 ->{
                    AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                        .requestFallRedPacketActivity(
                            FallRedPacketDialogActivityRequest(
                                department = department,
                                visit = visitSource,
                                activityCode = msgContent?.code?.let { it } ?: "" ,
                                scene = scene)).awaitHiResponse()

                }
                else ->null
            }
            when {
                // A successful reply may still carry null data; createDialog rejects that case.
                response?.isSuccess() == true-> {
                    createDialog(response.getData(), callBack)
                }
                // A response that is neither a success nor an API failure is reported with -1.
                response?.isApiFailed() == true->{
                    callBack?.onError(response.getCode(),response.getMsg())
                }
                else -> {
                    callBack?.onError(-1,"接口请求失败！")
                }
            }
        }
    }

    /**
     * Each failed check calls onError with -1 and returns before the dialog is built. The checks
     * run in this order: null data, empty award list, unparsable page content.
     */
    private fun createDialog(
        info: FallRedPacketInfo?,
        callBack: OperationDialogCallback?
    ) {
        if (info == null) {
            callBack?.onError(-1,"接口返回数据为空！")
            return
        }
        val department = eventTag ?: AdUtils.department(selectedIndex)
        val mMap = HashMap<String, String>().apply {
            put("department", department)
            put("fallingbagScene", scene ?: "")
            put("fallingbagVisit", visitSource ?: "")
            put("activityname", info.title ?: "")
            put("activitycode", info.activityCode ?: "")
        }
        UbtReporter.exposeMarket(
            actionInfo["businessPageId"],
            "APP_fallingbag_callingAPISuccess",
            mMap)
        (mMap.clone() as HashMap<String, String>).apply {
            if (info.autoSendPrize) {
                put("sendType", "1")
                UbtReporter.exposeMarket(
                    actionInfo["businessPageId"],
                    "APP_fallingbag_receiveSuccess",
                    this)
            }
        }
        val awardList = info.awardList
        if (awardList.isNullOrEmpty()) {
            callBack?.onError(-1,"接口返回优惠券列表为空！")
            return
        } else fallInfo = info
        actionInfo["activityname"] = info.title ?: ""
        actionInfo["activitycode"] = info.activityCode ?: ""
        // An award is listed once for each unit of its amount
        awardList.forEach { bean ->
            if (bean.amount > 1) {
                for (num in 0 until bean.amount) {
                    this.awardList.add(bean)
                }
            } else this.awardList.add(bean)
        }
        // pageContent in the reply is a JSON string holding the dialog's images, texts and
        // colours.
        val pageContent = JsonUtils2.fromJson(
            info.pageContent,
            RedPacketPageContentBean::class.java
        )
        if (pageContent == null) {
            callBack?.onError(-1,"接口返回UI信息为空！")
            return
        }
        pageInfo?.categoryId = "market"
        // autoSendPrize takes priority over showTemporary when choosing the page id.
        pageInfo?.pageId = when{
            info.autoSendPrize -> "APP_fallingbag_popup_autosends"
            pageContent.showTemporary -> "APP_fallingbag_popup_manuallygets2"
            else -> "APP_fallingbag_popup_manuallygets1"
        }
        coroutineSupport.launch {
            // Loads the image on the IO dispatcher; the drawable is null when no image URL is
            // given, and 0 is passed as the error resource.
            val drawable = withContext(Dispatchers.IO){
                pageContent.tianjianghongbaoImg?.let {
                    ImageLoader.loadDrawable(
                        ImageOptions.builderWithErrorRes(0).toUrlRequest(it),
                        context
                    )
                }
            }
            // Title and description come from the reply's headings first, then from the page
            // content.
            dialogBuilder.setDrawable(drawable)
                .setDialogTitle(info.mainHeading ?: pageContent.title)
                .setTitleColor(pageContent.titleColor)
                .setDialogDesc(info.subHeading ?: pageContent.subtitle)
                .setDescColor(pageContent.subtitleColor)
                .setComponentKey(info.componentKey)
                .setAutoSendPrize(info.autoSendPrize)
                .setPageContent(pageContent)
                .setAwardList(this@FallRedPacketOperation.awardList)
                .create()
                .let {
                    dialog = it
                }
            // The caller is told the dialog is ready only after dialog has been assigned.
            callBack?.onDialogReady(this@FallRedPacketOperation)
        }
    }

    /**
     * Reports a receive event with sendType "2", then makes the claim request if both activity
     * code and component key are present.
     */
    private fun receiveFallRedPacket(
        activityCode: String?,
        componentKey: String?,
        callback: FallRedPacketDialog.ReceieveCallback?
    ) {
        HashMap<String, String>().apply {
            val department = eventTag ?: AdUtils.department(selectedIndex)
            put("department", department)
            put("fallingbagScene", scene ?: "")
            put("fallingbagVisit", visitSource ?: "")
            put("activityname", fallInfo?.title ?: "")
            put("activitycode", activityCode ?: "")
            put("sendType", "2")
            UbtReporter.exposeMarket(
                actionInfo["businessPageId"],
                "APP_fallingbag_receiveSuccess",
                this
            )
        }
        // With a missing code or key, no request is made and the callback is not invoked.
        if (activityCode.isNullOrEmpty() || componentKey.isNullOrEmpty()) return
        coroutineSupport.launch {
            // param is the JSON form of activity code and component key, sent next to the activity
            // code.
            val request = ReceiveFallRedRacketRequest(
                activityCode = activityCode,
                param = JsonUtils2.toJson(ParamBean(activityCode = activityCode, componentKey = componentKey))
            )
            val response = AdvertNetClient.getMarketingService(OperationDialogApi::class.java)
                .receiveFallRedPacket(request)
                .awaitHiResponse()
            when{
                // On success the open dialog is updated and the limit is recorded, so loadDialog's
                // check counts this claim.
                response.isSuccess() ->{
                    (dialog as FallRedPacketDialog).upDateDialogInfo()
                    AdvertTipLimiter.recordAdvertTip(context,countConfig,timeConfig)
                }
                // API failures show the server message as a toast; other failures show nothing.
                response.isApiFailed() ->{
                    HMUIToast.toast(context,response.getMsg())
                }
            }
            // The dialog's callback always receives the success flag once a request has finished.
            callback?.onResponse(response.isSuccess())
        }
    }
}
