package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertController
import com.cytavel.advertbundle.interact.callback.AdvertErrorListener
import com.cytavel.advertbundle.interact.callback.AdvertStateHandler
import com.cytavel.advertbundle.interact.callback.AdvertStatus
import com.cytavel.advertbundle.interact.insert.AdInsertInteractor
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogLifecycle
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2
import com.cytavel.routerprotocol.service.homepage.homedialog.convert

/**
 * 首页插屏广告弹窗: the home dialog chain's "marketAd" step. The popup data names the insert ad
 * (its ad unit in code, its extra data); the ad is loaded, shown while the home page still takes
 * a dialog, and its closing lets the chain go on.
 */
class HomeInsertAdInterceptor : HomeDialogLifecycle, Interceptor2 {

    /** The shown ad, dropped when it closes or the page goes. */
    private var controller: AdvertController? = null

    override fun intercept(context: Context, payload: Any?, callback: HomeDialogCallback) {
        val event = convert<MsgContentModel>(payload)
        if (event == null || event.code.isNullOrEmpty()) {
            callback.onHomeDialogAbort("插屏广告数据为空")
            return
        }
        Logger2.debug("homedialog", "marketAd load.... ${event.code}")
        AdInsertInteractor(context, AdvertParams.AdvertParamsBuilder().build(),
                InsertAdListener(context, callback)).handle(event)
    }

    override fun onPageHide() {
    }

    override fun onNewDataArrived() {
    }

    override fun onDestroy() {
        controller = null
    }

    private inner class InsertAdListener(private val context: Context,
                                         private val callback: HomeDialogCallback) : AdvertErrorListener {

        override fun onLoaded(advert: AdvertController) {
            if (!callback.isDialogReady()) {
                callback.onHomeDialogAbort("页面不可见")
                return
            }
            controller = advert
            advert.attachStateHandler(object : AdvertStateHandler {
                override fun handleStatus(status: AdvertStatus) {
                    // The ad was closed: the chain goes on to the next dialog.
                    controller = null
                    callback.onCancelNoReason()
                }

                override fun reset() {
                }
            })
            advert.init(context)
            callback.onConfirmShow()
        }

        override fun onError(code: Int, msg: String) {
            callback.onHomeDialogAbort(msg)
        }
    }
}
