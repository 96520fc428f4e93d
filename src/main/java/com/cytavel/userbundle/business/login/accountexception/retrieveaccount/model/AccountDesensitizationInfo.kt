/*
 * Carries one account's masked details for the account-picking list. Jackson reads it from JSON
 * and ignores unknown fields, and it passes between screens as a Parcelable. selectAccount holds
 * the row's pick state in the UI.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 找回账号数据实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AccountDesensitizationInfo(

    // 用户标识加密后的uid
    var encryptUid: String? = "",

    // 昵称脱敏后展示
    var nickName: String? = "",

    // 头像
    var headPortrait: String? = "",

    // 手机号，脱敏展示
    var mobilePhone: String? = "",

    // 实名证件号脱敏展示
    var personalId: String? = "",

    // 实名状态
    var certStatus: Int = 0,

    // 用户状态
    var userStatus: Int = 0,

    // -1：未选择   1：选择
    var selectAccount: Int = -1) : Parcelable {

    /**
     * Reads fields in the exact order writeToParcel() writes them: five strings, then three ints.
     * Changing one side without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryptUid)
        parcel.writeString(nickName)
        parcel.writeString(headPortrait)
        parcel.writeString(mobilePhone)
        parcel.writeString(personalId)
        parcel.writeInt(certStatus)
        parcel.writeInt(userStatus)
        // selectAccount is written too, so a row's pick state travels with the parcel.
        parcel.writeInt(selectAccount)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountDesensitizationInfo> {
        override fun createFromParcel(parcel: Parcel): AccountDesensitizationInfo {
            return AccountDesensitizationInfo(parcel)
        }

        override fun newArray(size: Int): Array<AccountDesensitizationInfo?> {
            return arrayOfNulls(size)
        }
    }

}
