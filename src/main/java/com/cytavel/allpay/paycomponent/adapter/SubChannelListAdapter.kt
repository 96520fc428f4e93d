/*
 * Renders the sub-channel rows of a payment type. Each row gets a title with an optional phone
 * number, an optional icon and sub-icon from the shared image loader, a radio check mark,
 * marketing tags through PromptTagBinder, and a divider indent. One selected position is tracked:
 * binding a checked item records its index. The click handler installed by setOnSelectListener
 * moves the check from the old position to the tapped one and refreshes both rows. Until
 * setOnSelectListener is called, taps do not change the selection.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.base.ability.PromptTagBinder
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.EmptyUtils

class SubChannelListAdapter(
    data: List<PayTypeBean>?,
    private val viewType: String = "StandardCashier",
    private val composeBalanceChannel: PayTypeBean? = null,
    private var outSignState: Boolean,
    private var supportMultiSign: Boolean
) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.pay_view_hello_pay_sub_item_view, data),
    PromptTagBinder {
    /**
     * -1 means no selected row is known yet. The value is updated both while checked items bind
     * and when a row is clicked.
     */
    private var selectedPosition = -1
    /**
     * This callback is read when tags are bound, not when they are clicked, so it must be assigned
     * before rows bind to reach the tag binder.
     */
    var selectListener: ((Boolean, PayTypeBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        bindSubItem(helper, item)
    }

    protected fun bindSubItem(helper: BaseViewHolder, item: PayTypeBean) {
        val textView = helper.getView<TextView>(R.id.paySubItemTitleTv)
        val checkIv = helper.getView<ImageView>(R.id.paySubItemCheckIv)
        val channelName = EmptyUtils.nullToEmpty(item.payChannel)
        val iconIv = helper.getView<ImageView>(R.id.paySubItemIconIv)
        val dividerLine = helper.getView<View>(R.id.divider_line)
        checkIv.visibility = View.VISIBLE
        // A channel "Card" with phone "1234" shows as "Card(1234)". Without a phone it shows just
        // "Card".
        textView.text =
            if (!item.phoneNum.isNullOrEmpty()) "$channelName(${item.phoneNum})" else channelName
        if (item.icon.isNullOrBlank()) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            // icon was checked as non-blank just above, so the !! cannot throw. If no loader is
            // registered, the icon stays visible but nothing is loaded into it.
            PayComponentsHolder.components?.imageLoader?.loadImage(mContext, item.icon!!, iconIv)
        }
        checkIv.setImageResource(if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default)
        val subIconIv = helper.getView<ImageView>(R.id.paySubItemSubIconIv)
        if (item.isCheck) {
            // Records the checked row while binding, so a later click can uncheck it. indexOf uses
            // equality, so among equal items the first index wins.
            setSelectedPosition(data.indexOf(item))
        }
        if (!item.subIconUrl.isNullOrBlank()) {
            // Any exception thrown by the loader hides the sub-icon instead of failing the whole
            // row.
            try {
                PayComponentsHolder.components?.imageLoader?.loadImage(
                    mContext,
                    item.subIconUrl!!,
                    subIconIv
                )
                subIconIv.visibility = View.VISIBLE
            } catch (e: Exception) {
                subIconIv.visibility = View.GONE
            }
        } else {
            subIconIv.visibility = View.GONE
        }

        // 营销标签：委托 PromptTagBinder.showPromptTags 绑定。
        val subMarketingTagRv = helper.getView<RecyclerView>(R.id.sub_item_marketing_tag_rv)
        bindMarketingTags(item, subMarketingTagRv)

        // 分割线：首项左 12dp，其余缩进 48dp。
        val params = dividerLine.layoutParams as? LinearLayout.LayoutParams
        // Only the row at index 0 gets the 12dp left margin; every other row gets 48dp. If the
        // params are not LinearLayout params, the margin is left unchanged.
        if (data.isNotEmpty() && data.indexOf(item) == 0) {
            params?.leftMargin = DensityUtils.dpToPx(dividerLine.context, 12f)
        } else {
            params?.leftMargin = DensityUtils.dpToPx(dividerLine.context, 48f)
        }
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    /**
     * 子渠道营销标签绑定。宿主不是 Activity 时不处理，
     * 否则委托给 [PromptTagBinder.showPromptTags]，点击结果交给 selectListener。
     */
    private fun bindMarketingTags(item: PayTypeBean, rv: RecyclerView) {
        // Tags are not bound without an Activity, so the tag list keeps whatever it showed before.
        val activity = mContext as? Activity ?: return
        showPromptTags(
            activity = activity,
            viewType = viewType,
            item = item,
            bean = composeBalanceChannel,
            hasAgreement = outSignState,
            hasSign = supportMultiSign,
            promptRv = rv,
            function = selectListener
        )
    }


    /**
     * A tap on the already selected row does nothing. Otherwise the order is: check and refresh
     * the tapped row, uncheck and refresh the old one if any, store the new position, then call
     * listener. For example, with row 2 selected and row 0 tapped, rows 0 and 2 are refreshed,
     * selectedPosition becomes 0, and listener gets (adapter, 0).
     */
    fun setOnSelectListener(listener: (SubChannelListAdapter, Int) -> Unit) {
        this.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val adapter = adapter as SubChannelListAdapter
            if (selectedPosition != position) {
                adapter.data[position].isCheck = true
                adapter.notifyItemChanged(position)
                // -1 means no earlier row is checked, so there is nothing to uncheck.
                if (adapter.selectedPosition != -1) {
                    adapter.data[adapter.selectedPosition].isCheck = false
                    adapter.notifyItemChanged(adapter.selectedPosition)
                }
                selectedPosition = position
                listener(adapter, position)
            }
        })
    }
}
