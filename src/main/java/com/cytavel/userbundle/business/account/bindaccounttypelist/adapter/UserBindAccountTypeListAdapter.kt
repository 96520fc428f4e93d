/*
 * Fills each row of user_item_add_account_list from a UserAccountTypeBean, showing its name and
 * message and loading its icon with Glide.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

class UserBindAccountTypeListAdapter(data: MutableList<UserAccountTypeBean>?) :
    BaseQuickAdapter<UserAccountTypeBean, BaseViewHolder>(R.layout.user_item_add_account_list, data) {

    /**
     * A null activityMsg is shown as empty text. The icon slot shows color_f5f5f5 while the image
     * loads and when loading fails.
     */
    override fun convert(helper: BaseViewHolder, item: UserAccountTypeBean) {
        helper.getView<TextView>(R.id.type_title_tv).text = item.typeName
        helper.getView<TextView>(R.id.type_desc_tv).text = item.activityMsg ?: ""
        Glide.with(mContext)
            .load(item.typeIcon)
            .placeholder(R.color.color_f5f5f5)
            .error(R.color.color_f5f5f5)
            .into(helper.getView<ImageView>(R.id.type_icon_iv))
    }


}
