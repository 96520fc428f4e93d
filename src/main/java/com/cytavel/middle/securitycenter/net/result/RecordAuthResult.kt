/*
 * Holds page text, a link, a visibility flag, a sound status and a button list read from JSON, and
 * passes them between Android components as a Parcel. writeToParcel and Creator.createFromParcel
 * must use the same field order: six strings, the visible flag, the sound status string, then the
 * button list. Each nullable non-string value is written as a presence int followed by its data.
 * Any change to one side has to be made on the other too.
 */
package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * JSON fields with no matching property are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordAuthResult(
    var pageTitle: String? = "",
    var title: String? = "",
    var subTitle: String? = "",
    var pageBody: String? = "",
    var url: String? = null,
    var urlDesc: String? = null,
    var visible: Boolean? = null,
    var soundOpenStatus: String? = null,//声音是否已开，0:未开；1：已开；2：未知
    var buttons: List<ButtonInfo>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pageTitle)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(pageBody)
        out.writeString(url)
        out.writeString(urlDesc)
        // The nullable Boolean takes one or two ints: null writes 0, true writes 1 then 1, and
        // false writes 1 then 0.
        if (visible == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (visible == true) 1 else 0)
        }
        out.writeString(soundOpenStatus)
        // A null list writes only 0, while an empty list writes 1 then 0, so the two cases stay
        // apart. A list of two writes 1, 2, then each button's fields.
        if (buttons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(buttons!!.size)
            buttons!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<RecordAuthResult> {
        override fun createFromParcel(parcel: Parcel): RecordAuthResult {
            val pageTitle = parcel.readString()
            val title = parcel.readString()
            val subTitle = parcel.readString()
            val pageBody = parcel.readString()
            val url = parcel.readString()
            val urlDesc = parcel.readString()
            // A leading 0 means null, and then no value int follows.
            val booleanInt = parcel.readInt()
            val visible = if (booleanInt == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
            val soundOpenStatus = parcel.readString()
            val hasList = parcel.readInt() != 0
            val dataList: ArrayList<ButtonInfo>? = if (hasList) {//有后续数据
                val dataSize = parcel.readInt()
                val dataList = ArrayList<ButtonInfo>(dataSize)
                for (index in 0 until dataSize) {
                    dataList.add(ButtonInfo.CREATOR.createFromParcel(parcel))
                }
                dataList
            } else {
                null
            }
            return RecordAuthResult(pageTitle, title, subTitle, pageBody, url, urlDesc, visible, soundOpenStatus, dataList)
        }

        override fun newArray(size: Int): Array<RecordAuthResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordAuthResult> = Creator()
    }
}
