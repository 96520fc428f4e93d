/*
 * Builds the collapsed "more" row of a pay channel list: a fold title with an optional red dot,
 * then either a new-style prompt layer (channel icon, text, action button) or an old-style single
 * prompt line. setMoreLayerData picks the channel whose prompt to show, fills the views and
 * reports exposure through listener. getMoreChannelInfo reads the filled views back, so it
 * reflects only the last setMoreLayerData call.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.allpay.base.listener.PayChannelListener
import com.cytavel.allpay.base.ext.pickPromoTag
import com.cytavel.allpay.base.ext.pickPromptTag
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.DimensionUtils

/**
 * @Description 折叠支付渠道的“更多”区域，展示折叠提示及营销文案
 */
class MoreChannelView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Receives fold clicks, prompt button clicks and exposure events; while null these are
     * dropped.
     */
    var listener: PayChannelListener? = null

    /**
     * Kept from the last setMoreLayerData call so getMoreChannelInfo can report it even when the
     * old prompt line is hidden.
     */
    var foldPromptTag: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_base_view_more_item_view, this)
        findViewById<RelativeLayout>(R.id.more_top_layer).setOnClickListener {
            listener?.onFoldClick()
        }
    }

    fun setMoreLayerData(payTypeData: PayTypeData?, foldPayChannelList: List<PayTypeBean>, composeChannel: PayTypeBean?) {
        val hasActivityPop = payTypeData?.hasActivityPop ?: false
        val moreChannelTip = payTypeData?.moreChannelTip
        val foldPromptTag = payTypeData?.foldPromptTag
        val supportMultiSign = payTypeData?.supportMultiSign ?: false
        val signStatus = payTypeData?.signState ?: false
        this.foldPromptTag = foldPromptTag
        //获取更多区域的渠道
        val morePromptChannel = getMorePromptChannel(foldPayChannelList)
        // Starts as the parent channel; if it has sub channels, the first one with
        // foldPromptTagExposure replaces it. Since apply also runs on a null result, a non-empty
        // list with no exposed sub channel sets this to null, which forces the old style.
        var showPromptChannel = morePromptChannel
        morePromptChannel?.subChannelList?.let { subChannelList ->
            if (!subChannelList.isNullOrEmpty()) {
                subChannelList.firstOrNull {
                    it.foldPromptTagExposure
                }.apply {
                    showPromptChannel = this
                }
            }
        }
        //第一层布局-折叠层
        findViewById<TextView>(R.id.pay_type_more_tv).text = if (moreChannelTip.isNullOrEmpty()) context.getString(R.string.pay_type_defalut_more) else moreChannelTip
        findViewById<ImageView>(R.id.pay_type_more_red_point_iv).visibility = if (hasActivityPop) View.VISIBLE else View.GONE
        //第二层布局-提示营销文案
        var promptTag: String? = pickPromoTag(showPromptChannel, supportMultiSign, signStatus, composeChannel)
        if (promptTag.isNullOrEmpty()) {
            promptTag = pickPromptTag(showPromptChannel, composeChannel)
        }
        // Old style is used when no channel was picked, no tag was found or the provider reports
        // no support; it shows foldPromptTag instead and reports exposure with null.
        if (showPromptChannel == null || promptTag.isNullOrEmpty() || !isNewStyle()) {
            findViewById<LinearLayout>(R.id.prompt_new_layer).visibility = View.GONE
            findViewById<TextView>(R.id.prompt_old_txt).visibility=View.VISIBLE
            if (foldPromptTag.isNullOrEmpty()){
                // With no fold tag the old line is hidden and vertical padding is 17dp; with a tag
                // it shows and padding is 11dp.
                val bottomPadding = DimensionUtils.dpToPx(context, 17f)
                findViewById<LinearLayout>(R.id.more_content_layer).setPadding(0, bottomPadding, 0, bottomPadding)
                findViewById<TextView>(R.id.prompt_old_txt).visibility=View.GONE
            }else{
                val bottomPadding = DimensionUtils.dpToPx(context, 11f)
                findViewById<LinearLayout>(R.id.more_content_layer).setPadding(0, bottomPadding, 0, bottomPadding)
                findViewById<TextView>(R.id.prompt_old_txt).visibility=View.VISIBLE
                findViewById<TextView>(R.id.prompt_old_txt).text = foldPromptTag
            }
            listener?.onChannelExpose(null)
        } else {
            findViewById<LinearLayout>(R.id.prompt_new_layer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.prompt_old_txt).visibility=View.GONE
            val bottomPadding = DimensionUtils.dpToPx(context, 20f)
            findViewById<LinearLayout>(R.id.more_content_layer).setPadding(0, bottomPadding, 0, bottomPadding)
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            if (showPromptChannel?.icon.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.prompt_channel_iv).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.prompt_channel_iv).visibility = View.VISIBLE
                PayComponentsHolder.components?.imageLoader?.loadImage(context, showPromptChannel?.icon, findViewById<ImageView>(R.id.prompt_channel_iv))
            }
            findViewById<TextView>(R.id.prompt_channel_tv).text = promptTag
            findViewById<TextView>(R.id.prompt_action_tv).setOnClickListener {
                // Passes both the parent channel and the displayed one; this branch is entered
                // only when showPromptChannel is non-null.
                morePromptChannel?.let { channel ->
                    listener?.onPromptBtnClick(channel, showPromptChannel!!)
                }
            }
            listener?.onChannelExpose(showPromptChannel)
        }
    }

    /**
     * Built from the views' current text, not the input data; displayTag comes from whichever
     * prompt layer is visible, and the hidden old line keeps its last text.
     */
    fun getMoreChannelInfo(): MoreChannelInfo {
        val morePayInfo = MoreChannelInfo();
        val title = findViewById<TextView>(R.id.pay_type_more_tv).text.toString()
        val newPromptTxt = findViewById<TextView>(R.id.prompt_channel_tv).text.toString()
        val oldPromptTxt = findViewById<TextView>(R.id.prompt_old_txt).text.toString()
        morePayInfo.title = title
        morePayInfo.foldPromptTag = foldPromptTag
        morePayInfo.displayTag = if (findViewById<LinearLayout>(R.id.prompt_new_layer).visibility == View.VISIBLE) newPromptTxt else oldPromptTxt
        return morePayInfo
    }

    /**
     * False whenever any link in the component chain is null.
     */
    private fun isNewStyle(): Boolean = PayComponentsHolder.components?.payProviderHolder?.payProvider?.isSupported(context)
            ?: false

    /**
     * 获取折叠区域中带营销文案的主渠道
     * 无子渠道时看主渠道自身是否有营销文案，有子渠道时看是否存在带营销文案的子渠道
     */
    private fun getMorePromptChannel(foldPayChannelList: List<PayTypeBean>): PayTypeBean? {
        // Returns the parent bean, not the matching sub channel; the first match in list order
        // ends the loop, e.g. [A(no subs, not exposed), B(subs [b1 exposed])] gives B. No match
        // gives null.
        var morePayChannel: PayTypeBean? = null
        for (payTypeBean in foldPayChannelList) {
            // A channel without sub channels qualifies by its own flag; one with sub channels
            // qualifies only through a sub channel.
            val promptChannel = if (payTypeBean.subChannelList.isNullOrEmpty() && payTypeBean.foldPromptTagExposure) {
                payTypeBean
            } else {
                //子渠道第一个营销文案渠道
                payTypeBean.subChannelList?.firstOrNull {
                    it.foldPromptTagExposure
                }
            }
            if (promptChannel != null) {
                morePayChannel = payTypeBean
                break
            }
        }
        return morePayChannel
    }
}
