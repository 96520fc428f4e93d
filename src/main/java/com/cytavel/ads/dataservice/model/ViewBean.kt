/*
 * Carries one view element for parcelling: its type, position, text runs, url and size. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them: string,
 * parcelable, typed list, string, parcelable. Any new field must go in the same place in both.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class ViewBean(
    var type: String? = null,
    var position: Position? = null,
    var text: List<Text>? = null,
    var url: String? = null,
    var viewSize: ViewSize? = null
) :
    Parcelable {

    companion object {

        const val VIEW_TYPE_IMAGE = "image"
        const val VIEW_TYPE_TEXT = "text"

        const val NORMAL = 0
        const val BOLD = 2

        /**
         * Android looks up this static field by name to rebuild ViewBean instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ViewBean> =
            object : Parcelable.Creator<ViewBean> {
                override fun createFromParcel(source: Parcel): ViewBean = ViewBean(source)
                override fun newArray(size: Int): Array<ViewBean?> = arrayOfNulls(size)
            }
    }

    /**
     * A null text list is written as a -1 count, and createTypedArrayList turns that back into
     * null. A null position or size likewise comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<Position>(Position::class.java.classLoader),
        source.createTypedArrayList(Text.CREATOR),
        source.readString(),
        source.readParcelable<ViewSize>(ViewSize::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeParcelable(position, 0)
        writeTypedList(text)
        writeString(url)
        writeParcelable(viewSize, 0)
    }
}
