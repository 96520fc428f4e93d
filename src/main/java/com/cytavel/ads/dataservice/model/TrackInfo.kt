/*
 * Models ad tracking settings as nested Android Parcelable data classes, so they can be passed in
 * a Bundle or Intent. TrackInfo holds two optional parts: a TrackerBean of click and expose
 * tracker strings and lists, and a TrackerMonitorBean with a method string and six
 * TrackerMonitorUrlBean groups. Each class writes its properties in a fixed order, and its Parcel
 * constructor reads them back in the same order. Nested objects go through writeParcelable, and
 * readParcelable rebuilds them with the nested class's CREATOR.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Both parts default to null and stay null across a parcel round trip when unset.
 */
data class TrackInfo(var miaozhen: TrackerBean? = null, var thirdMonitor: TrackerMonitorBean? = null) : Parcelable {

    data class TrackerBean(
            var clickTracker: String? = null,
            var exposeTracker: String? = null,
            var clickTrackers: MutableList<String>? = null,
            var exposeTrackers: MutableList<String>? = null
    ) : Parcelable {
        /**
         * Reads must match writeToParcel's order exactly: two strings, then two string lists. A
         * list written as null comes back as null, not as an empty list.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList()) {
        }

        /**
         * Changing this order without changing the Parcel constructor shifts every later value
         * into the wrong property.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(clickTracker)
            parcel.writeString(exposeTracker)
            parcel.writeStringList(clickTrackers)
            parcel.writeStringList(exposeTrackers)
        }

        /**
         * Zero means no special contents such as file descriptors; the same holds for the other
         * two classes.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * readParcelable in TrackerMonitorBean and TrackInfo's Parcel constructors rebuilds nested
         * objects through this creator.
         */
        companion object CREATOR : Parcelable.Creator<TrackerBean> {
            override fun createFromParcel(parcel: Parcel): TrackerBean {
                return TrackerBean(parcel)
            }

            override fun newArray(size: Int): Array<TrackerBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class TrackerMonitorBean(
            var globalHttpMethod: String? = null,
            var clickTrackers: TrackerMonitorUrlBean? = null,
            var exposeTrackers: TrackerMonitorUrlBean? = null,
            var appInstalledTrackers: TrackerMonitorUrlBean? = null,
            var appUnInstalledTrackers: TrackerMonitorUrlBean? = null,
            var appInvokeSuccessTrackers: TrackerMonitorUrlBean? = null,
            var appInvokeFailedTrackers: TrackerMonitorUrlBean? = null
    ) : Parcelable {

        /**
         * Each group pairs its URL list with an optional method string of its own.
         */
        data class TrackerMonitorUrlBean(
                var trackerUrls: MutableList<String>? = null,
                var specifyHttpMethod: String? = null
        ) : Parcelable {
            /**
             * The list is read first and the method string second, matching writeToParcel below.
             */
            constructor(parcel: Parcel) : this(
                    parcel.createStringArrayList(),
                    parcel.readString()) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeStringList(trackerUrls)
                parcel.writeString(specifyHttpMethod)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<TrackerMonitorUrlBean> {
                override fun createFromParcel(parcel: Parcel): TrackerMonitorUrlBean {
                    return TrackerMonitorUrlBean(parcel)
                }

                override fun newArray(size: Int): Array<TrackerMonitorUrlBean?> {
                    return arrayOfNulls(size)
                }
            }

        }


        /**
         * The six reads fill the six groups by position alone. They share one type, so swapping
         * two lines moves one event's URLs to another with no error.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readParcelable(TrackerMonitorUrlBean::class.java.classLoader),
                parcel.readParcelable(TrackerMonitorUrlBean::class.java.classLoader),
                parcel.readParcelable(TrackerMonitorUrlBean::class.java.classLoader),
                parcel.readParcelable(TrackerMonitorUrlBean::class.java.classLoader),
                parcel.readParcelable(TrackerMonitorUrlBean::class.java.classLoader),
                parcel.readParcelable(TrackerMonitorUrlBean::class.java.classLoader)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(globalHttpMethod)
            // Flags are passed as 0 rather than forwarded. The nested writeToParcel methods ignore
            // their flags anyway.
            parcel.writeParcelable(clickTrackers, 0)
            parcel.writeParcelable(exposeTrackers, 0)
            parcel.writeParcelable(appInstalledTrackers, 0)
            parcel.writeParcelable(appUnInstalledTrackers, 0)
            parcel.writeParcelable(appInvokeSuccessTrackers, 0)
            parcel.writeParcelable(appInvokeFailedTrackers, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TrackerMonitorBean> {
            override fun createFromParcel(parcel: Parcel): TrackerMonitorBean {
                return TrackerMonitorBean(parcel)
            }

            override fun newArray(size: Int): Array<TrackerMonitorBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads TrackerBean first and TrackerMonitorBean second, the order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(TrackerBean::class.java.classLoader),
            parcel.readParcelable(TrackerMonitorBean::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(miaozhen, 0)
        parcel.writeParcelable(thirdMonitor, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackInfo> {
        override fun createFromParcel(parcel: Parcel): TrackInfo {
            return TrackInfo(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<TrackInfo?> {
            return arrayOfNulls(size)
        }
    }


}
