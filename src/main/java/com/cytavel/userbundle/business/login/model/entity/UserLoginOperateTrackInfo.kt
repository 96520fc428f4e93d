/*
 * Records how a login field was filled: typed or pasted, time taken, and whether anything was
 * deleted.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 登录过程中输入相关操作的数据
 */
data class UserLoginOperateTrackInfo(
        //1表示输入，2表示粘贴
        var inputType: Int = TYPE_INPUT,
        //输入所用的时间
        var inputTime: Long = 0L,
        //1表示有删除，2表示无删除
        var inputBack: Int = TYPE_NO_DELETE
) : Serializable {
    /**
     * Input types and delete flags share the values 1 and 2, so the field decides the meaning.
     */
    companion object {
        const val TYPE_INPUT = 1
        const val TYPE_PASTE = 2
        const val TYPE_HAS_DELETE = 1
        const val TYPE_NO_DELETE = 2
    }
}
