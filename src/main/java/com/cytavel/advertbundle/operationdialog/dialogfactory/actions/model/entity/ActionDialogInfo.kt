/*
 * Holds one action dialog's settings and lets Android pass them between components as a
 * Parcelable. writeToParcel writes the eight fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ActionDialogInfo(
        var activityCode: String? = null,
        var title: String? = null,
        var activityStatus: Int = 0,
        var activityUrl: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var fatigueTime: Int = 0,
        var pageType: Int = 0
) : Parcelable {
    /**
     * Reads must match writeToParcel in order and type; swapping two string reads would silently
     * swap those fields, and a wrong type shifts every later read.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(activityCode)
        dest.writeString(title)
        dest.writeInt(activityStatus)
        dest.writeString(activityUrl)
        dest.writeString(startTime)
        dest.writeString(endTime)
        dest.writeInt(fatigueTime)
        dest.writeInt(pageType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionDialogInfo> = object : Parcelable.Creator<ActionDialogInfo> {
            override fun createFromParcel(source: Parcel): ActionDialogInfo {
                return ActionDialogInfo(source)
            }

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<ActionDialogInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
