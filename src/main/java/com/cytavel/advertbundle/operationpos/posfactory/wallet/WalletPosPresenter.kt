/*
 * Loads and shows a wallet-page operation slot, which is either a card-claim card or a pair of
 * bottom banners depending on the scene given at construction. loadPosInfo renders a per-user
 * cached bean when one exists and otherwise calls update. update fetches the bean in a coroutine
 * scope, caches it and renders it. renderPos picks or reuses the view for the scene, then
 * renderCard or renderBanners fills it, reports a page view and wires clicks that report a click
 * and open the configured URL as a web page. onDestroy cancels the scope the fetch runs in.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet

import android.content.Context
import android.view.View
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener2
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletBottomBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletCardOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletBottomBannerView
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletCardView
import com.cytavel.advertbundle.utils.CacheStore
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/**
 * 钱包页运营位presenter
 */
class WalletPosPresenter(
    var context: Context,
    private var walletScene: WalletSceneEnum
) : BaseOperationPos(), OperationPosListener2 {

    /**
     * 登陆用户的id
     */
    private val userId by lazy {
        // The session user id is turned into UTF-8 bytes and passed whole to ByteStrings.encode.
        // The result is null when the session has no user id.
        AccountManager.getInstance().session.userId?.toByteArray(charset("utf-8"))?.let {
            ByteStrings.encode(it, 0, it.size)
        }
    }

    /**
     * 获取sp保存的卡片信息的key
     */
    private val walletCardInfo by lazy {
        "sp_ad_wallet_card_info" + userId
    }

    /**
     * Owned by this presenter. Every fetch from update is launched here, and onDestroy cancels it.
     */
    private var scope = ScopeHolder()

    init {
        // Hands this presenter to the base class as its OperationPosListener2, so the base class
        // can call update on it.
        setUpdateBehavior(this)
    }

    override fun onDestroy() {
        scope.cancel()
    }

    override fun loadPosInfo(callback: OperationCallback?) {
        // The cache key is the fixed prefix plus userId. A null userId is appended as the text
        // "null", so all sessions without an id share one key.
        val cachedData = CacheStore.getCache(walletCardInfo, WalletPosBean::class.java)
        // Cache first: when a cached bean exists, no request is made here, and fresh data arrives
        // only through a later update call.
        if (cachedData == null) {
            update(callback)
        } else {
            renderPos(cachedData, callback)
        }
    }


    override fun update(callback: OperationCallback?) {
        // awaitHiResponse suspends inside the scope, so rendering and callbacks run from this
        // coroutine once the response arrives.
        scope.launch {
            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadWalletPos(WalletPosRequest())
                .awaitHiResponse()
            // Only these three outcomes are handled. A response with none of these flags set calls
            // no callback.
            if (response.isSuccess) {
                val data = response.data
                // The bean is stored before rendering, so the next loadPosInfo for the same user
                // skips the network. renderPos still receives it when it is null.
                CacheStore.putCache(walletCardInfo, data)
                renderPos(data, callback)
            } else if (response.isTokenError) {
                // On a token error the SDK is notified with the context, and the callback gets
                // neither onLoaded nor onFailure.
                AdvertSdk.notifyContext(context)
            } else if (response.isApiFailed) {
                callback?.onFailure(response.code, response.msg)
            }
        }
    }

    private fun renderPos(bean: WalletPosBean?, callback: OperationCallback?) {
        if (bean == null) {
            // Code -1 covers both an empty cache read and an empty response body.
            callback?.onFailure(-1, "缓存/接口数据为空！")
            return
        }

        // The scene decides which part of the bean is used. Any other scene renders nothing but
        // still reaches onLoaded.
        when (walletScene) {
            // 领卡运营位
            WalletSceneEnum.WALLET_BUY_CARD -> {
                bean.walletCardOperationPos?.let {
                    // An existing view of the right type is reused, so a cached render followed by
                    // update refills the same view instead of replacing it.
                    if (view !is WalletCardView) {
                        view = WalletCardView(context)
                    }
                    renderCard(view as WalletCardView, it)
                }
            }
            // 钱包底部运营位
            WalletSceneEnum.WALLET_BOTTOM_BANNER -> {
                bean.walletOperationPos?.let {
                    // An empty banner list leaves the view untouched, yet onLoaded below still
                    // fires.
                    if (it.isNotEmpty()) {
                        if (view !is WalletBottomBannerView) {
                            view = WalletBottomBannerView(context)
                        }
                        renderBanners(view as WalletBottomBannerView, it)
                    }
                }
            }
            else -> {
            }
        }
        // This is reached even when the scene's section is null or empty. In that case the view
        // may be unset or may still show an earlier render.
        callback?.onLoaded(this)
    }


    private fun renderCard(cardView: WalletCardView, config: WalletCardOperationPos) {
        // The page view is reported on every render, so a cached render followed by a network
        // render reports it twice.
        UbtReporter.reportPageView(
            "营销", "App_钱包页_领卡运营位",
            hashMapOf(
                "flagType" to config.guid,
                "flagValue" to config.title
            )
        )
        cardView.setWalletCardViewTitle(config.frontTitle, config.btnTitle)
        // This assignment replaces any earlier listener. The closure keeps the config of this
        // render, so a click opens the latest URL.
        cardView.onClickListener = (object : WalletCardView.WalletCardClickListener {
            override fun onReceiveClick(view: View) {
                UbtReporter.reportClick(
                    "营销", "App_钱包页_领卡运营位",
                    "wallet_card_button",
                    hashMapOf(
                        "contentId" to config.guid,
                        "contentName" to config.title,
                        "resourceId" to "wallet_card_button",
                        "resourceType" to "2"
                    )
                )
                val url = UrlRouter.create(context)
                    .url(config.url)
                AdvertSdk.startWebPage(context, url)
            }
        })
    }

    private fun renderBanners(bottomBannerView: WalletBottomBannerView, list: ArrayList<WalletBottomBannerInfo>) {
        // The first entry fills the left image and the second fills the right. With three entries,
        // index 2 is ignored. With one entry, only the left side is set and the right keeps
        // whatever it had before.
        if (list.size >= 1) {
            val config = list[0]
            UbtReporter.reportPageView(
                "营销", "APP_钱包_底部运营位_左",
                hashMapOf(
                    "flagType" to config.guid,
                    "flagValue" to config.title
                ))
            bottomBannerView.setLeftBannerInfo(config.posPicUrl)
            // The left click reports resource id qb_b01, and the right side below reports qb_b02.
            // Both then route config.url through UrlRouter into a web page.
            bottomBannerView.leftClickListener = (object : WalletBottomBannerView.LifeImageClickListener {
                override fun onLifeImageClick(view: View) {
                    UbtReporter.reportClick(
                        "营销", "APP_钱包_底部运营位_左", "qb_b01",
                        hashMapOf(
                            "contentId" to config.guid,
                            "contentName" to config.title,
                            "resourceId" to "qb_b01",
                            "resourceType" to "2"
                        ))
                    val url = UrlRouter.create(context).url(config.url)
                    AdvertSdk.startWebPage(context, url)
                }
            })
        }
        if (list.size >= 2) {
            val config = list[1]
            UbtReporter.reportPageView(
                "营销", "APP_钱包_底部运营位_右",
                hashMapOf(
                    "flagType" to config.guid,
                    "flagValue" to config.title
                ))
            bottomBannerView.setRightBannerInfo(config.posPicUrl)
            bottomBannerView.rightClickListener = (object : WalletBottomBannerView.RightImageClickListener {
                override fun onRightImageClick(view: View) {
                    UbtReporter.reportClick(
                        "营销", "APP_钱包_底部运营位_右", "qb_b02",
                        hashMapOf(
                            "contentId" to config.guid,
                            "contentName" to config.title,
                            "resourceId" to "qb_b02",
                            "resourceType" to "2"
                        ))
                    val url = UrlRouter.create(context).url(config.url)
                    AdvertSdk.startWebPage(context, url)
                }
            })
        }
    }
}
