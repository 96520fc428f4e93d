/*
 * Models one push message row for a multi-type list. Serializable allows Java serialization of the
 * object, and MultiItemEntity lets the list adapter pick each row's layout through getItemType.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class UserPushMsgInfo(
    var rowKey: String? = "",
    var businessLine: String? = "",
    var title: String = "",
    var subTitle: String = "",
    var content: String = "",
    var redirectUrl: String = "",
    var iconUrl: String = "",
    var msgSendTime: Long = 0L,
    var businessLineName: String? = "",
    var hasOldMsgTitle: Boolean = false,
    var msgId: String = ""
): MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        // The adapter must register layouts for exactly these two types, 1 and 2.
        return if (hasOldMsgTitle) 2 else 1
    }
}
