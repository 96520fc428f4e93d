/*
 * Carries an action name and a Bundle as a Parcelable, for example through a page's event
 * LiveData.
 */
package com.cytavel.library.lego.protocol

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent(var action: String? = null, var bundle:Bundle? = null) : Parcelable {
    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR always has null data.
     */
    var data: HashMap<String, Any>? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeParcelable(bundle, 0)
    }

    override fun describeContents() = 0

    companion object {
        const val LOAD_END = "LOAD_END_ACTION"
        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(source: Parcel): ActionEvent = ActionEvent(source)
            override fun newArray(size: Int): Array<ActionEvent?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads in the order writeToParcel wrote: action, then bundle.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<Bundle>(Bundle::class.java.classLoader)
    )
}
