package com.cytavel.ads.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBContainerManager

/**
 * Banner ad view: the creatives of one ad unit turn in a [BannerViewPager], drawn by the
 * registered templates; load results go to an [OnAdBannerEventListener].
 */
class HBBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    interface OnAdBannerEventListener {
        fun onAdLoaded()
        fun onAdFailedToLoad(errorCode: Int, message: String?)
    }

    private var bannerView: View? = null
    private var indicator: Indicator? = null
    private var adBannerEventListener: OnAdBannerEventListener? = null

    private val observer: Observer<HBAdSourcesBean> by lazy {
        Observer<HBAdSourcesBean> {
            // The view model is shared, so only this unit's data of this view's request is taken.
            if (tag != it.impid) {
                return@Observer
            }
            if (!it._requestSessionId.isNullOrEmpty() && it._requestSessionId != hashCode().toString()) {
                logd("数据被错误分发 componentId:${hashCode()} sessionId:${it._requestSessionId}")
                return@Observer
            }
            refreshBannerView(it)
        }
    }

    private val viewModel: HBAdViewModel =
        ViewModelFactory.createViewModelV2(this, HBAdViewModel::class.java)

    init {
        viewModel.getAdsSourcesBean().observe(lifecycleOwner, observer)
    }

    private fun refreshBannerView(hbAdSourcesBean: HBAdSourcesBean) {
        hbContainerManager.initThirdAdLoaderManager(this, hbAdSourcesBean)
        if (bannerView == null || childCount == 0) {
            bannerView = hbContainerManager.initView(this, HBContainerManager.BANNER_AD)
            (bannerView as? BannerViewPager)?.let { pager -> indicator?.let { pager.setIndicator(it) } }
            removeAllViews()
            addView(bannerView, FrameLayout.LayoutParams(-1, -2))
        }
        visible()
        hbContainerManager.verifyData(hbAdSourcesBean, { verified ->
            setAdSourcesBean(verified)
            bannerView?.let { hbContainerManager.refreshUI(it, verified) }
            try {
                adBannerEventListener?.onAdLoaded()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }, { errorCode, message ->
            onExceptionListener(errorCode, message, null)
        })
    }

    fun setOnAdEventListener(listener: OnAdBannerEventListener?): HBBannerAdView {
        adBannerEventListener = listener
        return this
    }

    fun setIndicator(indicator: Indicator?): HBBannerAdView {
        this.indicator = indicator
        (bannerView as? BannerViewPager)?.setIndicator(indicator)
        return this
    }

    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBBannerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    fun loadFail(errorCode: Int, message: String?) {
        adBannerEventListener?.onAdFailedToLoad(errorCode, message)
    }

    fun release() {
        onDestroy()
        viewModel.getAdsSourcesBean().removeObserver(observer)
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        if (errorCode == 1) {
            removeAllViews()
        }
        try {
            adBannerEventListener?.onAdFailedToLoad(errorCode, message)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        loadAdFormTactics(tactics, any, null)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAdCore(adUnitId,
            any,
            tactics,
            this@HBBannerAdView,
            partnerData,
            loadParam = LoadParam.build(hashCode().toString()) {
                if (!mediaExtra.isNullOrEmpty()) {
                    setMediaExtra(mediaExtra as HashMap)
                }
            })
    }
}
