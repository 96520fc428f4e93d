/*
 * Holds the profile data for the me page header. Every field is nullable or has a default, so an
 * instance can be built from any subset of them. The companion holds the sex codes and the
 * account-type codes.
 */
package com.cytavel.userbundle.business.mev2.model

data class MyProfileEntity (
    val nickName: String? = null,
    val headPortrait:String? = null,
    val userGuid: String? = null,
    val userNewId: String? = null,
    val sex: Int = SEX_UNKNOW,
    val sexName: String? = null,
    val openVip: Boolean = false,
    val vipInfo: MyProfileHeaderMenuEntity? = null,
    val medalInfo: MyProfileHeaderMenuEntity? = null,
    val customerSkipUrl: String? = null,
    val studentCenter: MyProfileStudentCenterEntity? = null,
    // SVIP换肤
    val skinData: MyProfileSvipSkinEntity? = null) {

    companion object {
        const val SEX_MAN = 0
        const val SEX_WOMAN = 1
        const val SEX_UNKNOW = -1
        const val DEFAULT_TYPE = 0

        // 学生账号
        const val STUDENT_TYPE = 1
    }

    fun isSkinDataValid(): Boolean {
        // Returns false when skinData is null; otherwise the skin entity's own check decides.
        return skinData?.isAllPropertiesValid() ?: false
    }
}
