/*
 * Binds the list of bound payout accounts, each row showing a title, an icon and the account text.
 * Titles and icon addresses are derived from bindingCardType by buildTitle and iconUrlFor. Taps on
 * the row and on its delete view are registered as child clicks, so the caller handles them
 * through the adapter's child-click listener.
 */
package com.cytavel.platform.balance.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.platform.balance.model.entity.PayAccountInfoBean

class BindAccountListAdapter(data: List<PayAccountInfoBean>?) : BaseQuickAdapter<PayAccountInfoBean, BaseViewHolder>(R.layout.pb_item_bind_account_list_view,
        data) {

    override fun convert(helper: BaseViewHolder, item: PayAccountInfoBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: PayAccountInfoBean) {
        // These registrations route taps on the row and on the delete view to the adapter's
        // child-click listener, which tells them apart by view id.
        helper.addOnClickListener(R.id.itemViewRl).addOnClickListener(R.id.itemViewRl)
        helper.addOnClickListener(R.id.itemDeleteTv).addOnClickListener(R.id.itemDeleteTv)
        helper.getView<TextView>(R.id.itemTitleTv).text = buildTitle(item)
        // The same light color is used as placeholder and on error, so an icon that cannot be
        // loaded shows a plain block.
        Glide.with(mContext)
                .load(iconUrlFor(item))
                .placeholder(R.color.color_f5f5f5)
                .error(R.color.color_f5f5f5)
                .into(helper.getView<ImageView>(R.id.itemIconIv))
        helper.getView<TextView>(R.id.itemDescTv).text = item.account
    }

    private fun buildTitle(bean: PayAccountInfoBean): String {
        // A non-empty name wins; otherwise the label depends on the two known card types, and any
        // other type gets an empty title.
        if (!bean.name.isNullOrEmpty())
            return bean.name?:""
        return when (bean.bindingCardType) {
            "ALIPAY" -> "支付宝"
            "BANK" -> "银行卡"
            else -> ""
        }
    }

    /**
     * Only the two known card types have an icon address; any other type yields an empty string.
     */
    private fun iconUrlFor(bean: PayAccountInfoBean): String {
        return when (bean.bindingCardType) {
            "ALIPAY" -> "https://static-assets.example/withdraw_account_alitype_icon.png"
            "BANK" -> "https://static-assets.example/withdraw_bank_icon.webp"
            else -> ""
        }
    }
}
