/*
 * Binds each AccountDesensitizationInfo to a row of the retrieve-account list. BaseQuickAdapter
 * calls convert for each row, and convert passes the work to bindAccountItem. That method fills
 * four views: a circular avatar, a check icon chosen by selectAccount, the nickname, and a phone
 * line built by buildPhoneText from userStatus and mobilePhone.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrlWith
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo

/**
 * desc:找回账户列表适配器
 */
class RetrieveAccountAdapter :
    BaseQuickAdapter<AccountDesensitizationInfo, BaseViewHolder>(R.layout.user_item_retrieve_account) {

    /**
     * Every call goes straight to bindAccountItem, including one with a null helper or a null
     * item.
     */
    public override fun convert(helper: BaseViewHolder?, item: AccountDesensitizationInfo?) {
        bindAccountItem(helper, item)
    }

    protected fun bindAccountItem(helper: BaseViewHolder?, item: AccountDesensitizationInfo?) {

        // Every view lookup is safe-called, so a null helper skips all binding. A null item passes
        // a null URL, and the neutral head image is set as both placeholder and error fallback.
        helper?.getView<ImageView>(R.id.image_account)?.apply {
            loadUrlWith(
                item?.headPortrait,
                ImageOptions.builderWithPlaceholderAndErrorRes(
                    R.drawable.user_headimg_nuetral,
                    R.drawable.user_headimg_nuetral
                )
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .build()
            )
        }
        helper?.getView<ImageView>(R.id.iv_check_account)?.let {
            val url =
                if (item?.selectAccount == 1) "https://assets.example/retrieve_selected.png" else "https://assets.example/retrieve_unselected.png"
            Glide.with(it.context).load(url).into(it)
        }
        // A null item or a null nickName shows an empty string, not the text "null".
        helper?.getView<TextView>(R.id.tv_account)?.text = item?.nickName ?: ""
        helper?.getView<TextView>(R.id.tv_phone_number)?.text = buildPhoneText(item)
    }

    private fun buildPhoneText(item: AccountDesensitizationInfo?): String {
        // userStatus 0 or 1 uses the phone-number string, and any other status, including a null
        // item, uses the no-phone-number string. Both get mobilePhone, or "" when it is null, as
        // the format argument. A null mContext yields "".
        return if (item?.userStatus == 0 || item?.userStatus == 1) {
            mContext?.getString(
                R.string.user_retrieve_account_phone_number,
                item?.mobilePhone ?: ""
            ) ?: ""
        } else {
            mContext?.getString(
                R.string.user_retrieve_account_no_phone_number,
                item?.mobilePhone ?: ""
            ) ?: ""
        }
    }
}
