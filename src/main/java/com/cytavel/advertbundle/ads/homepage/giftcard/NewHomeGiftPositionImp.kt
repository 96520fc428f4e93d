/*
 * Shows a home page block offering a gift package to logged-in users. On refresh it queries the
 * package on an IO coroutine, then on the main thread stores the result in newGiftInfoBean and
 * either hides the block or renders it. When the package is not yet claimed, the receive layout is
 * shown. Tapping it posts a claim, marks the stored bean as received and renders again. Once
 * claimed, the check layout and a horizontal award list are shown, and unused awards open their
 * offer page. Click handlers and rendering all read the shared newGiftInfoBean, and whether the
 * block shows is set through the simple adapter's showView.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.adapter.compose.BaseSimpleLazyView
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.ads.homepage.ActivityTaskApi
import com.cytavel.advertbundle.ads.homepage.giftcard.adapter.NewGiftAdapter
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.CardDistributeGiftBean
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftInfoRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftReceiveRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewGiftInfoBean
import com.cytavel.advertbundle.ads.homepage.giftcard.model.manager.HomeNewGiftManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewHomeGiftPositionImp : BaseSimpleLazyView() {

    /**
     * Lets the first onResume pass without a reload, while every later resume calls refresh.
     */
    private var isFirstOpen = true

    /**
     * Scope for the load and claim requests; it is cancelled in onDestroy so that no result
     * reaches the views after teardown.
     */
    private val coroutine by lazy { ScopeHolder() }

    private lateinit var receiveLayout: RelativeLayout

    private lateinit var subTitle: TextView

    private lateinit var btnReceiveView: TextView

    private lateinit var checkLayout: RelativeLayout

    private lateinit var btnCheckView: TextView

    private lateinit var recyclerView: RecyclerView

    private val newGiftAdapter by lazy { NewGiftAdapter() }

    /**
     * Holds the latest successful query result, and it is null until one arrives or when a
     * successful response has no data. Handlers that find it null either do nothing or report
     * empty strings.
     */
    private var newGiftInfoBean: NewGiftInfoBean? = null

    override fun onViewCreate(): View {
        return LayoutInflater.from(requireAppcompatActivity())
            .inflate(R.layout.ad_view_home_page_award, parent, false)
    }

    override fun onCreate() {
        super.onCreate()
        receiveLayout = mView.findViewById(R.id.receiveLayout)
        subTitle = mView.findViewById(R.id.tv_gift_subTitle)
        btnReceiveView = mView.findViewById(R.id.tv_gift_receive)
        btnReceiveView.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {

                // This comes from toString on a nullable Int, so three awards give "3", while a
                // missing bean or list gives the text "null".
                val couponNum = newGiftInfoBean?.awardList?.size.toString()
                val activityName = newGiftInfoBean?.activityName ?: ""
                val activityCode = newGiftInfoBean?.activityCode ?: ""

                UbtReporter.reportClick(
                    "platform",
                    "app_home_new",
                    "home_packet2",
                    hashMapOf(
                        "couponNum" to couponNum,
                        "activityname" to activityName,
                        "activitycode" to activityCode
                    )
                )

                // The claim only goes ahead when both values are present; otherwise onReceive logs
                // and returns.
                onReceive(
                    newGiftInfoBean?.componentKey,
                    newGiftInfoBean?.activityCode
                )
            }
        })
        checkLayout = mView.findViewById(R.id.checkLayout)
        btnCheckView = mView.findViewById(R.id.tv_gift_check)
        btnCheckView.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Without a detail URL, nothing is reported and no page opens.
                val prizeDetailUrl = newGiftInfoBean?.prizeDetailUrl ?: return
                // This is the List toString of batch codes, for example "[A1, B2]". A null list
                // gives "null".
                val couponList: String =
                    newGiftInfoBean?.awardList?.map { it.batchCode }.toString()
                val activityName = newGiftInfoBean?.activityName ?: ""
                val activityCode = newGiftInfoBean?.activityCode ?: ""

                UbtReporter.reportClick(
                    "platform",
                    "app_home_new",
                    "home_packetgot_checkbutton",
                    hashMapOf(
                        "couponlist" to couponList,
                        "activityname" to activityName,
                        "activitycode" to activityCode
                    )
                )

                AdvertSdk.startWebPage(
                    view.context, UrlRouter.create(view.context).url(prizeDetailUrl)
                )
            }
        })
        recyclerView = mView.findViewById(R.id.gift_recyclerview)
        recyclerView.layoutManager =
            LinearLayoutManager(requireAppcompatActivity(), RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = newGiftAdapter
        // Item taps do something only after the package has been received and only for awards
        // whose offer is still unused. Before that, taps are ignored.
        newGiftAdapter.setOnItemClickListener { _, view, pos ->
            val newGiftInfoBean = this.newGiftInfoBean ?: return@setOnItemClickListener
            if (newGiftInfoBean.prizeReceived) {
                val giftInfo = newGiftInfoBean.awardList?.get(pos)
                if (giftInfo != null && !giftInfo.offerUsed) {

                    val batchCode = giftInfo.batchCode ?: ""
                    val activityName = newGiftInfoBean.activityName ?: ""
                    val activityCode = newGiftInfoBean.activityCode ?: ""

                    UbtReporter.reportClick(
                        "platform",
                        "app_home_new",
                        "home_packetgot_usebutton",
                        hashMapOf(
                            "batchCode" to batchCode,
                            "activityname" to activityName,
                            "activitycode" to activityCode
                        )
                    )

                    AdvertSdk.startWebPage(
                        view.context,
                        UrlRouter.create(view.context).url(giftInfo.offerUrl)
                    )
                }
            }
        }
    }

    /**
     * Logged-out users never trigger a query, and the block is hidden for them.
     */
    override fun refresh() {
        if (!AdvertSdk.isLoggedIn()) {
            visible(false)
            return
        }
        loadAwardInfo()
    }

    /**
     * Called after each successful load and after each successful claim, so the exposure report is
     * sent again every time the view re-renders.
     */
    private fun inflateView() {
        val data = newGiftInfoBean ?: return
        subTitle.text = data.subTitle

        // These read the field again rather than data, but it is the same non-null bean here.
        val activityName = newGiftInfoBean?.activityName ?: ""
        val activityCode = newGiftInfoBean?.activityCode ?: ""

        val map = hashMapOf<String, String>(
            "activityname" to activityName,
            "activitycode" to activityCode
        )

        var report = ""
        // The claimed and unclaimed states use different report names and different extra keys:
        // couponlist holds batch codes, while couponcount holds the award count.
        if (data.prizeReceived) {
            checkLayout.visible()
            receiveLayout.gone()
            map["couponlist"] = data.awardList?.map { it.batchCode }.toString()
            report = "home_packetgot"
        } else {
            checkLayout.gone()
            receiveLayout.visible()
            map["couponcount"] = data.awardList?.size.toString()
            report = "home_packet"
        }

        UbtReporter.reportExpose(
            "platform",
            "app_home_new",
            report,
            report,
            map
        )

        setNewGiftInfo(data)
    }

    /**
     * Each query sends HomeNewGiftManager.cache.
     */
    private fun loadAwardInfo() {
        coroutine.launch(Dispatchers.IO) {

            val result =
                awaitHiResponse(AdvertNetClient.getMarketingService(ActivityTaskApi::class.java)
                    .queryNewGiftInfo(NewGiftInfoRequest(HomeNewGiftManager.cache)))
            withContext(Dispatchers.Main) {
                if (result.isSuccess()) {
                    newGiftInfoBean = result.data
                    // A success without data still counts as nothing to show, so the block is
                    // hidden.
                    if (result.data == null) visible(false) else {
                        visible(true)
                        inflateView()
                    }
                } else {
                    // 如果用户参与了活动，或者用户没有上新人礼券的tag，或者用户被风控拦截：存入本地
                    if (result.code == USER_IS_ATTENDED_ACTIVITY ||
                        result.code == USER_TAG_MISMATCH || result.code == USER_CONTROLLED_BY_RISK
                    ) {
                        // Only these three codes record an activityCode, taken from the failure
                        // body's data, with the same manager whose cache goes into every query.
                        HomeNewGiftManager.putCache(result.data?.activityCode)
                    }
                    // Every failure hides the block, including codes not listed above.
                    visible(false)
                }
            }
        }
    }


    private fun setNewGiftInfo(result: NewGiftInfoBean) {
        // When awardList is null, the adapter keeps whatever it showed before.
        val awardList = result.awardList ?: return
        newGiftAdapter.updateData(result.prizeReceived, awardList)
    }

    private fun onReceive(componentKey: String?, activityCode: String?) {

        if (componentKey == null || activityCode == null) {
            Logger2.log("componentKey or activityCode is not empty！")
            return
        }

        // The claim parameters carry the current city code and the account's mobile number. They
        // are serialized to JSON into request.param.
        val param = CardDistributeGiftBean().apply {
            this.activityCode = activityCode
            cityCode = LocationManager.getInstance().cityCode2
            mobile = AccountManager.getInstance().accountInfo.mobile
            this.componentKey = componentKey
        }
        val request = NewGiftReceiveRequest(activityCode, "sendPrizePackage").apply {
            this.param = JsonUtils2.toJson(param)
        }

        coroutine.launch(Dispatchers.IO) {
            val result =
                awaitHiResponse(
                    AdvertNetClient.getMarketingService(ActivityTaskApi::class.java)
                        .receiveNewGift(request)
                )
            withContext(Dispatchers.Main) {
                // The claimed state is set locally instead of being reloaded, so inflateView
                // switches to the check layout at once. If the bean is null, inflateView returns
                // without changes.
                if (result.isSuccess()) {
                    HMUIToast.toast(requireAppcompatActivity(), result.msg)
                    newGiftInfoBean?.prizeReceived = true
                    inflateView()
                }
                // Results that are neither successful nor isApiFailed show no message.
                if (result.isApiFailed()) {
                    HMUIToast.toast(requireAppcompatActivity(), result.msg)
                }
            }
        }

    }

    /**
     * The simple adapter's showView flag decides whether the block is shown.
     */
    internal fun visible(visible: Boolean) {
        getSimpleAdapter().showView = visible
    }

    override fun onResume() {
        if (!isFirstOpen) {
            refresh()
        }
        isFirstOpen = false
        super.onResume()
    }

    companion object {
        private const val NO_NETWORK = 50200006
        private const val NO_ACTIVITIES = 50201015
        /**
         * Of these codes, only USER_IS_ATTENDED_ACTIVITY, USER_TAG_MISMATCH and
         * USER_CONTROLLED_BY_RISK are checked, in loadAwardInfo, to decide whether to record the
         * activityCode.
         */
        private const val USER_IS_ATTENDED_ACTIVITY = 50201007
        private const val NO_SINGLE = 50201021
        private const val USER_TAG_MISMATCH = 50201020
        private const val USER_CONTROLLED_BY_RISK = 50200008 // 风控拦截
    }

    override fun onDestroy() {
        // The scope is cancelled before super.onDestroy.
        coroutine.cancel()
        super.onDestroy()
    }
}
