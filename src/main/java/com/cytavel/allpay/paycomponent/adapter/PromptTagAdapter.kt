/*
 * Binds each MarketingTag to one row, setting its background, text and text colour. When the tag
 * has a link, the row shows a tinted link icon, and a tap opens a popup web page and then notifies
 * clickListener. Without a link, the icon is hidden and the row takes no clicks. Nothing is bound
 * unless the adapter's context is an Activity.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.base.navigation.WebNavigator
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.StringFormatUtils

/**
 * 营销标签列表适配器。
 */
class PromptTagAdapter(
    dataList: MutableList<MarketingTag>
) : BaseQuickAdapter<PromptTagAdapter.MarketingTag, BaseViewHolder>(
    R.layout.pay_base_item_marketing_tag,
    dataList
) {

    /** 点击回调 */
    var clickListener: ((MarketingTag) -> Unit)? = null

    /**
     * 营销标签数据模型
     */
    class MarketingTag {
        /** 标签文案 */
        var text: String = ""
        /** 跳转链接 */
        var linkUrl: String? = null
        /** 文字颜色（如 "#F72626"） */
        var color: String = "#F72626"
        /** 背景 drawable 资源 ID */
        var backgroundResId: Int = R.drawable.pay_base_bg_stroke_f72626_radius_4
    }

    override fun convert(helper: BaseViewHolder, item: MarketingTag) {
        bindTag(helper, item)
    }

    protected fun bindTag(helper: BaseViewHolder, item: MarketingTag) {
        // Returns before any view is touched if the context is not an Activity, so a recycled row
        // keeps whatever it showed before.
        val context = mContext as? Activity ?: return
        val tagLayer = helper.getView<View>(R.id.marketing_tag_layer)
        val tagTv = helper.getView<TextView>(R.id.marketing_tag_tv)
        val linkIv = helper.getView<ImageView>(R.id.marketing_tag_link_iv)

        val tag = item.text
        val tagLink = item.linkUrl
        val tagColor = item.color

        tagLayer.setBackgroundResource(item.backgroundResId)
        tagTv.text = tag
        tagTv.setTextColor(StringFormatUtils.parseColorOr(tagColor))

        if (!tagLink.isNullOrEmpty()) {
            linkIv.visibility = View.VISIBLE
            linkIv.setColorFilter(
                ContextCompat.getColor(context, R.color.pay_base_color_f41717),
                PorterDuff.Mode.SRC_IN
            )
            // The listener captures this item. The popup width is 60% of the screen width, so a
            // 1080px-wide screen gives 648px. clickListener runs only after the popup has been
            // requested.
            tagLayer.setOnClickListener {
                WebNavigator.openPopWeb(
                    context,
                    tagLink,
                    null,
                    (DensityUtils.screenWidth(context) * 0.6).toInt(),
                    -1f,
                    null
                )
                clickListener?.invoke(item)
            }
        } else {
            // Rows are recycled, so the listener and clickable flag must be cleared here.
            // Otherwise a row that once held a linked tag would still open that old link.
            linkIv.visibility = View.GONE
            tagLayer.setOnClickListener(null)
            tagLayer.isClickable = false
        }
    }
}
