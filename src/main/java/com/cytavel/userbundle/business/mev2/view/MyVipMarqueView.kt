/*
 * Shows subtitle lines as a flipping marquee inside a widget. createView builds and keeps the
 * marquee view, and render hands the scope map to populate. populate turns the subtitles into item
 * data and installs a new factory that builds one VipMarqueeView per item. When the config flag is
 * on, visibility changes either restart flipping from the first item or stop it. That restart
 * reuses the items and factory saved by populate, so populate must have run first.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import com.cytavel.android.component.logger.core.Logger
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.v2.bridge.Widget
import com.cytavel.ui.marquee.HMUIMarqueeFactory
import com.cytavel.ui.marquee.HMUIMarqueeView

class MyVipMarqueView : Widget<HMUIMarqueeView<VipMarqueeView, MyVipMarqueView.MarqueeItemData>> {

    /**
     * Set only by createView; every later method returns early while it is null.
     */
    private var mView: HMUIMarqueeView<VipMarqueeView, MarqueeItemData>? = null
    private var factory: HomeMarqueeLabelMF? = null
    private var marqueeDataList: List<MarqueeItemData>? = null
    private var subTitleList: List<String>? = null

    override fun createView(context: Context): HMUIMarqueeView<VipMarqueeView, MarqueeItemData> {
        return HMUIMarqueeView<VipMarqueeView, MarqueeItemData>(context).apply {
            mView = this
        }
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        super.render(data, scopeData, scopeIndex)
        populate(scopeData)
    }

    fun populate(scopeData: Any?) {
        val view = mView ?: return
        val context = view.context ?: return
        // The scope map is read for a subtitles list and an isShowLarge flag; a missing flag
        // counts as false, and a missing list gives an empty marquee.
        val map = scopeData as? Map<String, Any> ?: return
        val subtitles = map["subtitles"] as? List<String>
        val isShowLarge = map["isShowLarge"] as? Boolean ?: false
        val data = (subtitles?.map { MarqueeItemData(it, isShowLarge) } ?: emptyList()).apply {
            marqueeDataList = this
            subTitleList = subtitles
        }

        factory = HomeMarqueeLabelMF(context).apply {
            view.setAnimateFirstView(false)
            setData(data.toList())
            view.setMarqueeFactory(this)
            view.setAutoStart(false)
            view.setAnimDuration(500)
            view.setFlipInterval(2500)
            // Zero or one subtitle (a null list counts as 0) keeps the view still; two or more
            // start flipping every 2500 ms with 500 ms animations.
            if ((subtitles?.size ?: 0) <= 1) {
                view.stopFlipping()
            } else {
                view.startFlipping()
            }
        }
    }

    override fun onVisibilityChanged(hasVisible: Boolean) {
        super.onVisibilityChanged(hasVisible)
        if (abOptFlipper().not()) {
            return
        }

        Logger.log("marquee_dev", "--vip card 不可见时暂停动画")
        mView?.run {
            // Restarting needs more than one child view; with one child, or when hidden, flipping
            // stops.
            if (hasVisible && this.childCount > 1) {
                flipFromFirstPosition()
            } else {
                stopFlipping()
            }
        }
    }

    private fun flipFromFirstPosition() {
        val factory = factory ?: return
        val view = mView ?: return
        val data = marqueeDataList ?: return
        if (data.isEmpty()) return
        // Re-applies the saved items through the same factory and turns on first-view animation
        // before flipping again.
        factory.setData(data.toList())
        view.setAnimateFirstView(true)
        if ((subTitleList?.size ?: 0) <= 1) {
            view.stopFlipping()
        } else {
            view.startFlipping()
        }
    }

    //AB实验开关：不可见时是否暂停轮播
    private fun abOptFlipper(): Boolean {
        // Reads the flag from the Platform module config; a missing or non-Boolean value means
        // false, and then visibility changes do nothing here.
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getValue("platform_user_vip_card_opt_v2", false) as? Boolean ?: false
    }

    data class MarqueeItemData(
        var subtitles: String,
        var largeBg: Boolean)


    class HomeMarqueeLabelMF(context: Context) : HMUIMarqueeFactory<VipMarqueeView, MarqueeItemData>(
        context
    ) {

        override fun generateMarqueeItemView(data: MarqueeItemData): VipMarqueeView {
            val ctx = mContext ?: throw IllegalStateException("Context cannot be null")
            return VipMarqueeView(ctx).apply {
                initData(data)
            }
        }
    }
}
