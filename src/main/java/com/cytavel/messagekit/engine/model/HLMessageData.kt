/*
 * Serializable batch of messages plus the paging extra that comes with them.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessageData : Serializable {
    var msgs: ArrayList<HLMessageModel>? = null//是否需要使用可变集合
    var extInfo: HLMessageExtra? = null
}
