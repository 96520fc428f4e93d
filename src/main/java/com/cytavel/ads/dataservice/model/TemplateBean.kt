/*
 * Holds an ad template's segment, image, video, title, description, festival and extension data so
 * it can be passed through an Android Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR hands unparcelling to that constructor. segment
 * is written as a Serializable, while the other objects are written as nested parcelables.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 广告模板数据
 */
data class TemplateBean constructor(
    var segment: Model? = null,
    var image: ImageBean? = null,
    var video: VideoBean? = null,
    var title: String? = null,
    var desc: String? = null,
    var festivalModel: HBFestivalModel? = null,
    var ext: HBSegmentExt? = null
) : Parcelable {
    /**
     * The read order (segment, image, video, title, desc, festivalModel, ext) must match
     * writeToParcel; reordering either side misreads every later field.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as Model?,
        source.readParcelable<ImageBean>(ImageBean::class.java.classLoader),
        source.readParcelable<VideoBean>(VideoBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable<HBFestivalModel>(HBFestivalModel::class.java.classLoader),
        source.readParcelable(HBSegmentExt::class.java.classLoader)
    )

    /**
     * Does nothing when segment is null; the "_cacheFilePath" key must match the one in
     * getSegmentCacheFilePath.
     */
    internal fun bindSegmentCacheFilePath(path: String?) {
        segment?.put("_cacheFilePath", path)
    }

    internal fun getSegmentCacheFilePath(): String? {
        // Returns null when segment is null, the key is missing, or the stored value is not a
        // String.
        return segment?.get("_cacheFilePath") as? String
    }

    /**
     * The flags argument is ignored; each nested parcelable is written with flags 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(segment)
        writeParcelable(image, 0)
        writeParcelable(video, 0)
        writeString(title)
        writeString(desc)
        writeParcelable(festivalModel, 0)
        writeParcelable(ext, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateBean> = object : Parcelable.Creator<TemplateBean> {
            override fun createFromParcel(source: Parcel): TemplateBean =
                TemplateBean(source)

            override fun newArray(size: Int): Array<TemplateBean?> = arrayOfNulls(size)
        }
    }
}
