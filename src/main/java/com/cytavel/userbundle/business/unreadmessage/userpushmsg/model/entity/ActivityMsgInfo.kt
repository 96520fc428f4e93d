/*
 * Holds one activity push message as a serializable entity and gives a multi-item list adapter its
 * view type. An entry with an ad unit id gets type 3, and any other entry gets one of the two
 * message constants defined in UserPushMsgData.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class ActivityMsgInfo(var title: String = "",
                           var subTitle: String = "",
                           var content: String = "",
                           var redirectUrl: String = "",
                           var signIconUrl: String = "",
                           var timestamp: Long = 0L,
                           var signName:String? = "",
                           var hasOldMsgTitle: Boolean = false,
                           var msgId: String = "",
                           var batchNo: String? = "",//活动id
                           var clientApp: String? = "",
                           var read: Boolean? = false, //是否已经阅读过
                           var click: Boolean? = false, //是否已经点击过
                           var _index: Int = 0,
                           var actionTime: Long? = null, //消息停留时间
                           var adUnitId: String? = null,  //广告ID
                           var adUnitPosition: Int = -1)
    : MultiItemEntity, Serializable {
    /**
     * The adUnitId check runs before hasOldMsgTitle, so an entry with an ad unit id gets 3 even
     * when hasOldMsgTitle is true. TextUtils.isEmpty treats both null and "" as empty.
     */
    override fun getItemType(): Int {
        // 有广告ID时作为广告条目展示
        if (!TextUtils.isEmpty(adUnitId)){
            return 3
        }
        // For example, adUnitId null with hasOldMsgTitle true returns 2, and both left at their
        // defaults returns 1.
        return if (hasOldMsgTitle) UserPushMsgData.TYPE_HAVE_OLD_MSG_TITLE_MSG else UserPushMsgData.TYPE_NORMAL_MSG
    }
}
