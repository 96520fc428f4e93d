/*
 * Carries the camera, preview and upload settings for a video capture flow as a nullable-field
 * data class that Jackson can fill from JSON and Android can pass through a Parcel. writeToParcel
 * and CREATOR.createFromParcel form one round trip, so both must walk the eleven fields in the
 * same order. Each Int field goes out as a presence flag, plus the value only when present, so a
 * null survives the round trip. Each String is written and read directly.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing the whole parse. Since every constructor
 * parameter has a default, Jackson can use the generated no-argument constructor and then set the
 * fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoConfig constructor(var camera_videorate_android: Int? = 0,
                                   var camera_recordingtime: Int? = 0,
                                   var camera_title: String? = "",
                                   var camera_content: String? = "",
                                   var camera_notice: String? = "",
                                   var preview_notice: String? = "",
                                   var result_uploadingtime: Int? = 0,
                                   var result_roundrobintime: Int? = 0,
                                   var shootSubTitle: String? = null,
                                   var shootTitle: String? = null,
                                   var vehiclePlaceholderPic: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null Int is written as the single flag 0. A value is written as 1 followed by the
        // value, so 30 becomes the two ints 1, 30.
        camera_videorate_android.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        camera_recordingtime.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        // writeString accepts null, so String fields need no flag, unlike the Int fields above.
        parcel.writeString(camera_title)

        parcel.writeString(camera_content)

        parcel.writeString(camera_notice)

        parcel.writeString(preview_notice)

        result_uploadingtime.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        result_roundrobintime.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        parcel.writeString(shootSubTitle)

        parcel.writeString(shootTitle)

        parcel.writeString(vehiclePlaceholderPic)
    }

    /**
     * Returns 0 because the parcel holds only ints and strings, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoConfig> {
        override fun createFromParcel(parcel: Parcel): VideoConfig {
            // Arguments are evaluated in order and must match the write order exactly. Reordering
            // either side shifts every later read onto the wrong field.
            return VideoConfig(
                    parcel.readInt().let {
                        // Flag 0 yields null without reading further. Any other flag makes the
                        // next int the value, so a written 1, 30 reads back as 30. A restored null
                        // stays null and does not fall back to the constructor's default of 0.
                        if (it == 0) {
                            null
                        } else {
                            parcel.readInt()
                        }
                    },
                    parcel.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            parcel.readInt()
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            parcel.readInt()
                        }
                    },
                    parcel.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            parcel.readInt()
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * Produces a null-filled array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<VideoConfig?> {
            return arrayOfNulls(size)
        }
    }
}
