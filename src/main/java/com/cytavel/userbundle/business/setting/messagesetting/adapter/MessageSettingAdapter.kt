/*
 * Binds each capsule-settings group to one list row: a title plus one item view per capsule,
 * stacked in a vertical container. Rows are rebuilt from scratch on every bind, and each bind also
 * reports an exposure event for each capsule shown.
 */
package com.cytavel.userbundle.business.setting.messagesetting.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.userbundle.business.setting.messagesetting.constants.MessageSettingConstants
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2

class MessageSettingAdapter(private val context: Context) : BaseQuickAdapter<UserCapsuleMessageSettingsModel, BaseViewHolder>(R.layout.user_message_setting_item1) {

    override fun convert(helper: BaseViewHolder?, item: UserCapsuleMessageSettingsModel?) {
        bindCapsuleGroup(helper, item)
    }
    public fun getContext(): Context {
        return context
    }

    protected fun bindCapsuleGroup(helper: BaseViewHolder?, model: UserCapsuleMessageSettingsModel?) {
        helper?.itemView?.apply {
            findViewById<TextView>(R.id.message_setting_item_small_title).text = model?.groupName
            val layout = findViewById<LinearLayout>(R.id.message_setting_item_layout)
            // Rows are recycled, so old capsule views must be cleared or they would pile up under
            // the new ones.
            layout.removeAllViews()
            // A null capsule list leaves the row with only its title.
            model?.capsuleGroup?.forEachIndexed { index, detail ->
                val view = MessageSettingItemViewV2(this@MessageSettingAdapter.getContext())
                view.setupData(detail, MessageSettingConstants.pushMethod)
                // With three capsules the last index is 2, so only the third view loses its
                // divider line.
                if (index == model.capsuleGroup?.let { it.size - 1 }) {
                    view.setLineGone()
                }
                // Fires on every bind, so scrolling a row back into view reports its capsules
                // again.
                MessageSettingTracker.exposePushSettings(detail.capsuleKey, detail.capsuleTypeStatus)
                layout.addView(view)
            }
        }
    }
}
