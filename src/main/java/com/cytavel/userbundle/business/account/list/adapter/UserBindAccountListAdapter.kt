/*
 * Fills each row of a bound-account list from a UserPayAccountInfoBean, setting a title, an icon
 * and the account text. The title and icon come from the UserAccountType whose bindingCardType
 * equals the item's, with ALI_ACCOUNT used when none matches. Row and delete views are registered
 * as child click targets so the owning list can react to them.
 */
package com.cytavel.userbundle.business.account.list.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean

class UserBindAccountListAdapter(data: MutableList<UserPayAccountInfoBean>) :
        BaseQuickAdapter<UserPayAccountInfoBean, BaseViewHolder>(R.layout.user_item_bind_account_list_view, data) {

    override fun convert(helper: BaseViewHolder, item: UserPayAccountInfoBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: UserPayAccountInfoBean) {
        helper.addOnClickListener(R.id.itemViewRl)
                .addOnClickListener(R.id.itemViewRl)
        helper.addOnClickListener(R.id.itemDeleteTv)
                .addOnClickListener(R.id.itemDeleteTv)

        // A null or blank name falls back to the matched type's accountName; for example, a name
        // of "  " shows that type's name instead.
        val name = if (item.name.isNullOrBlank())
            findAccountType(item.bindingCardType).accountName
        else item.name ?: ""

        helper.getView<TextView>(R.id.itemTitleTv).text = name

        // The placeholder colour shows while the image loads and stays if loading fails.
        Glide.with(mContext)
                .load(findAccountType(item.bindingCardType).resourceId)
                .placeholder(R.color.color_f5f5f5)
                .error(R.color.color_f5f5f5)
                .into(helper.getView<ImageView>(R.id.itemIconIv))

        helper.getView<TextView>(R.id.itemDescTv).text = item.account
    }

    /**
     * Scans the enum in declaration order and returns the first match; a null type matches only an
     * entry whose bindingCardType is also null.
     */
    private fun findAccountType(type: String?): UserAccountType {
        for (item in UserAccountType.values()) {
            if (type == item.bindingCardType)
                return item
        }
        return UserAccountType.ALI_ACCOUNT
    }
}
