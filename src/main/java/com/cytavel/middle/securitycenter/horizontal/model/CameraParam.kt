/*
 * Holds the settings for a camera capture page and implements Parcelable by hand so the object can
 * be passed between Android components. writeToParcel and createFromParcel must handle the same
 * fields in the same order. Nullable numbers and booleans are written as a 1/0 presence flag
 * followed by the value, so null survives the round trip.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import android.os.Parcel
import android.os.Parcelable

data class CameraParam(
  var type: String = "", // 类型
  var showAlbum: String? = null, // 是否支持相册
  var showFrame: String? = null, // 是否提示边框
  var cropRatio: Float? = null, // 裁剪比例
  var shootTime: Int? = null, // 拍摄时间
  var subjectText: String? = null, // 拍摄页面最上方主要文字
  var previewNotice: String? = null, // 拍摄页面预览图上方提示文字
  var bizScene: String? = null,
  var registerDescribe: String? = null,
  var notCompress: Boolean? = false, // 是否开启原图拍摄
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Each write here must line up with the constructor argument at the same position in
   * createFromParcel, so a new field has to go into the same slot in both.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(type)
    parcel.writeString(showAlbum)
    parcel.writeString(showFrame)
    // For example, a cropRatio of 0.75 writes 1 and then 0.75, while null writes only 0, and the
    // reader then skips readFloat.
    cropRatio?.let {
      parcel.writeInt(1)
      parcel.writeFloat(it)
    } ?: run {
      parcel.writeInt(0)
    }
    shootTime?.let {
      parcel.writeInt(1)
      parcel.writeInt(it)
    } ?: run {
      parcel.writeInt(0)
    }
    parcel.writeString(subjectText)
    parcel.writeString(previewNotice)
    parcel.writeString(bizScene)
    parcel.writeString(registerDescribe)
    // true writes 1,1, false writes 1,0 and null writes a single 0, so the reader can rebuild all
    // three states.
    notCompress?.let {
      parcel.writeInt(1)
      parcel.writeInt(if (it) 1 else 0)
    } ?: run {
      parcel.writeInt(0)
    }
  }

  companion object CREATOR : Parcelable.Creator<CameraParam> {
    /**
     * type is read with !!, so a null string in the first slot would throw; writeToParcel never
     * writes one there because type is non-null.
     */
    override fun createFromParcel(parcel: Parcel): CameraParam {
      return CameraParam(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      )
    }

    override fun newArray(size: Int): Array<CameraParam?> {
      return arrayOfNulls(size)
    }
  }
}
