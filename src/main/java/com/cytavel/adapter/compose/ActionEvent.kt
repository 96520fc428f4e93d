/*
 * Carries a named action with an optional Bundle of extras between modules, and can be written to
 * and read back from a Parcel.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent(var action: String? = null, var bundle: Bundle? = null) : Parcelable {

    companion object {
        const val LOAD_END = "LOAD_END_ACTION"

        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(source: Parcel): ActionEvent = ActionEvent(source)
            override fun newArray(size: Int): Array<ActionEvent?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the action string first and then the Bundle, in the same order writeToParcel writes
     * them; changing one order without the other corrupts the read.
     */
    constructor(source: Parcel) : this(source.readString(), source.readParcelable<Bundle>(Bundle::class.java.classLoader))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(action)
        writeParcelable(bundle, 0)
    }
}
