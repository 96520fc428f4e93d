package com.cytavel.ads.widget.promotion

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.promotion.ads.HBPromotionAdImpl
import com.cytavel.ads.widget.promotion.ads.IHBPromotionAd
import com.cytavel.ads.widget.promotion.ads.IHBPromotionAdInner
import com.cytavel.ads.widget.promotion.cache.HBPromoResourceSyncDownloader
import com.cytavel.ads.widget.promotion.listener.IHBPromotionViewListener
import com.cytavel.ads.widget.promotion.session.HBPromoSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The home page's promotion card: shows a loaded promotion ad's view, with its attachment image
 * (when it has one) laid over it.
 */
class HBPromotionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val attachmentManager by lazy { HBPromotionAttachmentManager(context) }

    fun bindPromotionAd(ad: IHBPromotionAd) {
        removeAllViews()
        val adView = (ad as? IHBPromotionAdInner)?.view ?: return
        (adView.parent as? android.view.ViewGroup)?.removeView(adView)
        addView(adView)
        ad.attachmentImageResource?.let { res ->
            attachmentManager.bindAdsData(res)?.let { v ->
                (v.parent as? android.view.ViewGroup)?.removeView(v)
                addView(v)
            }
        }
    }

    companion object {
        fun createLoader(context: Context): IHBPromotionLoader = Loader(context)
    }

    /**
     * Takes the slot's main ad source out of its metrics, downloads the creative's images and
     * answers an ad built around a container view placed with that source.
     */
    private class Loader(private val context: Context) : IHBPromotionLoader {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        override fun loadAds(adSlot: HBPromotionAdSlot, listener: IHBPromotionViewListener) {
            val session = HBPromoSession().also { it.startSession() }
            adSlot.session = session
            val mainId = adSlot.mainAdUnitId.orEmpty()
            val source = adSlot.adSource?.adm?.firstOrNull { it.impid == mainId }
            if (source == null) {
                session.onLoadFailed(1, "无广告")
                listener.onLoadFailed(1, "无广告")
                return
            }
            session.onStartLoadMainAd(mainId)
            scope.launch {
                val result = HBPromoResourceSyncDownloader().downloadFile(source, source.creative.orEmpty())
                if (!result.isSuccess) {
                    session.onMainAdDownloadFailed(mainId, result.code, result.msg)
                    session.onLoadFailed(result.code, result.msg)
                    listener.onLoadFailed(result.code, result.msg)
                    return@launch
                }
                val container = HBContainerAdView(context)
                container.setAdUnitId(mainId)
                container.loadPlaceholder(source)
                session.onLoadSuccess(source)
                listener.onLoadSuccess(HBPromotionAdImpl(adSlot, source, container, result))
            }
        }

        override fun release() {
            scope.cancel()
        }
    }
}
