/*
 * Drives a one-item home page block that either shows a marketing ad view or falls back to a
 * transparent header. onDataRefresh turns module data into ad sources, populate hands them to
 * HBMarketingAdManager, and the manager's callback updates status, curData and headImage before
 * calling show() to rebind. onBindViewHolder does the view work only when status or data differs
 * from the last bind. Header state changes reach the page as a homepage_marketing_event bundle,
 * sent both from bind and from the manager's onMarketing callback.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingEventBean
import com.cytavel.ads.dataservice.model.HBMarketingAdModuleBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.widget.HBMarketingAdManager
import com.cytavel.ads.widget.HBMarketingAdView
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.publicbundle.util.DensityUtils

class MarketingModule : LegoPage(), HBMarketingAdManager.MarketingCallBack {

    /**
     * Current display mode, either DEFAULT_STATUS or MARKETING_STATUS; data callbacks set it and
     * onBindViewHolder reads it.
     */
    private var status = DEFAULT_STATUS

    /**
     * Starts at 0, which matches neither mode, so the first bind always runs.
     */
    private var lastStatus = 0

    var view: View? = null

    private var marketingAdView: HBMarketingAdView? = null

    private var container: View? = null

    private var curData: HBMarketingAdSourcesBean? = null

    /**
     * Snapshot of curData at the last bind; it is compared with equals to skip unchanged rebinds.
     */
    private var lastData: HBMarketingAdSourcesBean? = null


    private var headImage: Drawable? = null

    private var headImageView: ImageView? = null

    private var hbAdsSourceBeans: List<HBAdSourcesBean>? = null

    /**
     * Created on first use with the parent's context at that moment, so it gets a null context if
     * first touched while parent is null.
     */
    private val marketingManager by lazy {
        HBMarketingAdManager(context = parent?.context)
    }

    private var topColor: String? = null

    /**
     * Header height in px; it stays 0 until setDefaultImage runs and is added to every viewHeight
     * sent in the event.
     */
    private var marketingHeadHeight: Int = 0

    companion object {
        private const val DEFAULT_STATUS = 1

        private const val MARKETING_STATUS = 2
    }

    override fun layout() = LayoutEntity(LayoutType.SIMPLE)

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (status == lastStatus && lastData == curData) {
            return
        }
        val newStatus = status
        lastStatus = newStatus
        lastData = curData

        when (newStatus) {
            DEFAULT_STATUS -> {
                loge("DEFAULT_STATUS", "mantianxing")
                setDefaultImage()
                marketingAdView?.gone()
                setBottomMargin(0f)
                // The default state reports no promotion, the stored topColor and zero extra
                // height, so viewHeight equals the header height alone.
                sendMarketingAction(false,topColor,0)
            }
            MARKETING_STATUS -> {
                loge("MARKETING_STATUS", "mantianxing")
                marketingAdView?.visible()
                // No event is sent on this branch; in this mode the event comes from onMarketing.
                marketingManager.refresh(curData)
                setBottomMargin(8f)
            }
        }

        // This runs for both modes, so a headImage supplied by revert replaces the transparent
        // default set above.
        headImageView?.let {
            headImage?.let { image -> it.setImageDrawable(image) }
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.ad_view_home_page_marketing, parent, false)
                .apply {
                    view = this
                    headImageView = findViewById(R.id.header_iv)
                    marketingAdView = findViewById(R.id.container_ad_view)
                    container = findViewById(R.id.container)
                    marketingManager.initView(
                        marketingAdView,
                    )
                }
        )
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Missing data clears the manager and resets to the default header with no image or color.
        if (moduleData == null) {
            hbAdsSourceBeans = null
            marketingManager.clearData()
            showDefaultStatus(null,null)
            return
        }
        // Round-trips moduleData through gs to read it as HBMarketingAdModuleBean; a parse failure
        // yields null, leaving hbAdsSourceBeans null, which populate still receives.
        val bean = try {
            gs.fromJson<HBMarketingAdModuleBean>(gs.toJson(moduleData), ModuleTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        hbAdsSourceBeans = bean?.adm
        populate()
    }

    private fun populate() {
        // The three ids are passed positionally and the primary id as singleAdId; the callback
        // switches to marketing mode only when status is true, and otherwise just stores the image
        // and data without calling show().
        marketingManager.initData(
            hbAdsSourceBeans,
            MarketingIds.SECONDARY_SLOT_ID, MarketingIds.TERTIARY_SLOT_ID, MarketingIds.QUATERNARY_SLOT_ID, singleAdId = MarketingIds.PRIMARY_SLOT_ID,
            needHeadImage = true, listener = this
        ) { headImage: Drawable?, status: Boolean, data: HBMarketingAdSourcesBean? ->
            this.headImage = headImage
            curData = data
            if (status) {
                this.status = MARKETING_STATUS
                show()
            }
        }
    }

    override fun onDestroy() {
        marketingManager.onDestroy()
        super.onDestroy()

    }

    private fun setDefaultImage() {
        val currentContext = context ?: return
        // Example: at density 3 with a 72 px status bar, 60dp gives 180 px, so the height is 252
        // px.
        marketingHeadHeight = DensityUtils.dpToPx(currentContext, 60f) + HBUIDisplayHelper.getStatusBarHeight(currentContext)
        headImageView?.let { headImageView ->
            headImageView.layoutParams?.height = marketingHeadHeight
            headImageView.setImageResource(R.color.color_transparent)
        }
    }

    override fun onMarketing(bean: HBMarketingEventBean?) {
        sendMarketingAction(bean?.withPromotion, bean?.topColor, bean?.viewHeight)
    }

    override fun revert(bean: HBMarketingEventBean?, headImage: Drawable?, topColor: String?) {
        // The manager's revert returns to the default header, keeping the image and color it
        // supplies.
        showDefaultStatus(headImage,topColor)
    }

    private fun showDefaultStatus(headImage: Drawable?, topColor: String?)
    {
        // Clearing curData along with the status makes the next bind differ from the last one,
        // unless it was already default with null data.
        curData = null
        this.headImage = headImage
        this.topColor = topColor
        status = DEFAULT_STATUS
        show()
    }

    /**
     * Applies the dp value as the container's layout height, 0 in default mode and 8dp under an
     * ad; the cast requires ConstraintLayout params.
     */
    private fun setBottomMargin(bottom: Float) {
        container?.let { container ->
            val param = container.layoutParams as ConstraintLayout.LayoutParams
            param.height = DensityUtils.dpToPx(context, bottom)
            container.layoutParams = param
        }
    }

    private fun sendMarketingAction(isShow: Boolean?, topColor : String?, height:Int?){
        val data = Bundle().apply {
            putBoolean("withPromotion",isShow ?: false)
            // A null or empty color falls back to 008BFF.
            putString("topColor", if(TextUtils.isEmpty(topColor)) "008BFF" else topColor)
            // Example: a height of 300 with a 252 px header sends viewHeight 552.
            putInt("viewHeight", (height ?: 0) + marketingHeadHeight)
        }
        sendEvent("homepage_marketing_event", data)
    }
}
