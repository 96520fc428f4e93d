/*
 * Fetches the bottom banner groups over the network, draws them into a BottomBannerView and
 * reports their exposures and clicks. loadPosInfo, which update also calls, runs the request in a
 * coroutine scope that onDestroy cancels. A successful response goes to bindPosData, which sends
 * posType 4 groups to the main banner and posType 5 groups to the sub banner. Sub items not
 * reported at bind time are kept for load to report later. Clicks go through openItem.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner

import android.content.Context
import com.hello.rover.R
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener2
import com.cytavel.advertbundle.operationpos.base.PosLoader
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerGroup
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerItems
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view.BottomBannerView
import com.cytavel.advertbundle.business.bikebottombanner.text.BottomAdvertText
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

class BottomOperationPos(context: Context) :
    BaseOperationPos(), PosLoader, OperationPosListener2 {

    var context: Context = context

    /**
     * Holds the coroutines started by loadPosInfo, so one cancel in onDestroy stops them all.
     */
    private val disposables = ScopeHolder()

    /**
     * Cleared and refilled on each load that returns groups, holding the sub-banner items that
     * reportExposure reports.
     */
    private val overflowItems = java.util.ArrayList<BottomBannerItems>()

    /**
     * Registers this object with the base class as both its update behavior and its expand
     * behavior.
     */
    init {
        super.setUpdateBehavior(this)
        super.setExpandBehavior(this)
    }

    override fun loadPosInfo(callBack: OperationCallback?) {
        disposables.launch {
            val resp =
                AdvertNetClient.getPlatformService(
                    AdRequestService::class.java
                )
                    .loadMainBottomBanner(
                        BottomPosRequest(bikeType)
                    ).awaitHiResponse()
            // Any response that is not a success is passed to onFailure.
            if (resp.isSuccess) {
                bindPosData(resp.data, callBack)
            } else {
                callBack?.onFailure(resp.code, resp.msg)
            }
        }
    }

    /**
     * Cancels every coroutine in disposables, including a request still waiting for its response.
     */
    override fun onDestroy() {
        disposables.cancel()
    }

    override fun update(callback: OperationCallback?) {
        loadPosInfo(callback)
    }

    /**
     * Set by bindPosData once a posType 4 group is bound. It decides whether bindSubBanner reports
     * the first sub items at once and where load starts numbering.
     */
    private var mainBannerShown: Boolean = false

    /**
     * Numbering starts at 1 when a main banner was bound and at 3 otherwise, because in that case
     * sub indices 0 and 1 were already reported as 1 and 2. The list is not cleared, so each call
     * reports the same items again until the next load that returns groups.
     */
    override fun load() {
        //上报次分屏轮播图曝光
        for (i in overflowItems.indices) {
            val items = overflowItems[i]
            trackEvent(buildPageId(5, (if (mainBannerShown) 1 else 3) + i), items, null)
        }
    }

    private fun bindPosData(bean: BottomPosBean?, callBack: OperationCallback?) {
        val indexOperationPos = bean?.indexOperationPos
        // A null bean or an empty list leaves the view, the flag and the kept items unchanged, but
        // onLoaded is still called below.
        if (!indexOperationPos.isNullOrEmpty()) {
            mainBannerShown = false
            overflowItems.clear()
            // The view is made once and reused, so later loads rebind the same banners.
            if (view == null) {
                view = BottomBannerView(context)
            }
            // Groups are handled in list order, so a posType 5 group placed before the posType 4
            // group still sees mainBannerShown as false.
            indexOperationPos.forEach { posItem ->
                //上报主分屏
                if (posItem.posType == 4) {
                    mainBannerShown = true
                    bindMainBanner(view as BottomBannerView, posItem)
                }
                //上报次分屏
                if (posItem.posType == 5) {
                    bindSubBanner(view as BottomBannerView, posItem)
                }
            }
        }
        callBack?.onLoaded(this)
    }

    private fun bindMainBanner(bottomBanner: BottomBannerView, posItem: BottomBannerGroup) {
        val picUrls = ArrayList<String>()
        // Every item gets the same page id, because buildPageId ignores the position for posType
        // 4. Items without a picture URL are still reported but not shown.
        posItem.advertItems?.forEach { item ->
            item.posPicUrl?.let { picUrls.add(it) }
            //上报主分屏轮播图曝光
            trackEvent(buildPageId(posItem.posType, 0), item, null)
        }
        bottomBanner.setMainBannerInfo(picUrls)
        bottomBanner.mainBannerClick = (object : BottomBannerView.BottomMainBannerClickListener {
            override fun onMainBannerClick(position: Int) {
                openItem(posItem, position)
            }
        })
    }

    private fun bindSubBanner(bottomBanner: BottomBannerView, posItem: BottomBannerGroup) {
        val picUrls = ArrayList<String>()
        posItem.advertItems?.forEachIndexed { index, item ->
            item.posPicUrl?.let { picUrls.add(it) }
            // index counts every item, including those without a picture URL. For example, with no
            // main banner and four items, items 0 and 1 are reported now as _01 and _02. Items 2
            // and 3 are kept, and load later reports them as _03 and _04.
            if (!mainBannerShown && index < 2) {
                //上报次分屏轮播图曝光
                trackEvent(
                    buildPageId(posItem.posType, index + 1),
                    item,
                    context.getString(R.string.ad_str_first_screen)
                )
            } else {
                //记录次分屏轮播图曝光
                overflowItems += item
            }
        }
        bottomBanner.setSubBannerInfo(picUrls)
        bottomBanner.subBannerClick = (object : BottomBannerView.BottomSubBannerClickListener {
            override fun onSubBannerClick(position: Int) {
                openItem(posItem, position)
            }
        })
    }

    private fun openItem(posItem: BottomBannerGroup, position: Int) {
        // Throws when position is beyond the item list. Items without a picture URL are skipped in
        // the banner, so they are skipped here too to keep the banner position matching.
        val advertItem = posItem.advertItems?.filter { it.posPicUrl != null }?.get(position)
        if (advertItem != null) {
            // The reported position is one-based. A click on the first shown sub picture gives
            // page suffix _01 and resource suffix _sl_0_01.
            trackItemExposure(posItem.posType, advertItem, position + 1)
            AdvertSdk.startWebPage(
                context,
                UrlRouter.create(context).url(advertItem.url)
            )
        }
    }

    private fun trackEvent(pageId: String, item: BottomBannerItems, valueId: String?) {
        // A null guid, title or valueId is sent as an empty string.
        UbtReporter.reportPageView(
            "营销",
            pageId,
            hashMapOf(
                "flagType" to (item.guid ?: ""),
                "flagValue" to (item.title ?: ""),
                "additionValue" to (valueId ?: "")
            )
        )
    }

    /**
     * Reports a click event with id kp01, not a page view. For position 2 the resourceId ends in
     * _sl_02 for a main item and in _sl_0_02 for a sub item. Any other posType reports nothing.
     */
    private fun trackItemExposure(posType: Int, advertItem: BottomBannerItems, position: Int) {
        val pageId = buildPageId(posType, position)
        if (posType == 4) {
            UbtReporter.reportClick(
                "营销",
                pageId,
                "kp01",
                hashMapOf(
                    "contentId" to (advertItem.guid ?: ""),
                    "contentName" to (advertItem.title ?: ""),
                    "resourceId" to (BottomAdvertText.getBottomTitlePrefix(context, bikeType) + "_sl_0$position"),
                    "resourceType" to "2"
                )
            )
        } else if (posType == 5) {
            UbtReporter.reportClick(
                "营销",
                pageId,
                "kp01",
                hashMapOf(
                    "contentId" to (advertItem.guid ?: ""),
                    "contentName" to (advertItem.title ?: ""),
                    "resourceId" to (BottomAdvertText.getBottomTitlePrefix(context, bikeType) + "_sl_0_0$position"),
                    "resourceType" to "2"
                )
            )
        }
    }

    private fun buildPageId(posType: Int, position: Int): String {
        // For posType 4 the page id is the same whatever the position. For posType 5 it appends _0
        // and the position, so 3 gives _03. Any other type gives an empty string.
        return when (posType) {
            4 -> {
                context.getString(
                    R.string.ad_str_bottom_main_ubt_page_id,
                    BottomAdvertText.getBottomTitle(context, bikeType)
                )
            }
            5 -> {
                context.getString(
                    R.string.ad_str_bottom_second_ubt_page_id,
                    BottomAdvertText.getBottomTitle(context, bikeType)
                ) + "_0$position"
            }
            else -> {
                ""
            }
        }
    }

}
