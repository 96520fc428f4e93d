/*
 * Parcelable wrapper that carries one optional verification code between components. writeToParcel
 * writes verifyCode as a single string, and the Parcel constructor reads it back from the same
 * position. Any field added later must be written and read in the same order in both places.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 *<pre>
 *  @description 注销验证结果
 *</pre>
 */
data class DeleteAccountCheckResult
    (
    var verifyCode: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(verifyCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteAccountCheckResult> = object : Parcelable.Creator<DeleteAccountCheckResult> {
            override fun createFromParcel(source: Parcel): DeleteAccountCheckResult = DeleteAccountCheckResult(source)
            override fun newArray(size: Int): Array<DeleteAccountCheckResult?> = arrayOfNulls(size)
        }
    }
}
