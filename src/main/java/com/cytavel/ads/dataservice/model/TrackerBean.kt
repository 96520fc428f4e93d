/*
 * Holds the identifiers of an ad task, sub-task, creative and placement, and turns a subset of
 * them into a string map, which can be extended with fields from an HBAdCreativeBean. The same
 * values also travel between components as a Parcelable. The Parcel constructor reads them in the
 * order writeToParcel writes them, so both must change together.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.HashMap

data class TrackerBean(
    var task_id: String? = null,              //任务Id
    var task_name: String? = null,            //任务名称
    var child_task_id: String? = null,        //子任务id
    var child_task_name: String? = null,      // 子任务name
    var create_id: String? = null,            // 创意id
    var roll_num: Int = 0,                    //  广告位番位
    var elem_id: String? = null,
    var pageId: String? = null,
    var moduleId: String? = null,
    var impId: String? = null,
    var adSourcesTraceId: String? = null,
    var adSourcesTimestamp: String? = null,
    var adSourcesEventTime: String? = null,
    var ai_sentence: String? = null,
    var material_id: String? = null,
    var params: String? = null,
    var validModuleId: String? = null
) : Parcelable {

    /**
     * Copies ten of the seventeen properties and leaves out pageId, moduleId, impId, the three
     * adSources values and validModuleId. Null strings become empty strings, so every key is
     * always present, and a roll_num of 3 becomes "3".
     */
    fun transformMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["roll_num"] = roll_num.toString()
        map["elem_id"] = elem_id ?: ""
        map["task_id"] = task_id ?: ""
        map["task_name"] = task_name ?: ""
        map["child_task_id"] = child_task_id ?: ""
        map["child_task_name"] = child_task_name ?: ""
        map["create_id"] = create_id ?: ""
        map["ai_sentence"] = ai_sentence ?: ""
        map["material_id"] = material_id ?: ""
        map["params"] = params ?: ""
        return map
    }

    /**
     * Starts from transformMap and adds request_id, which is empty when _liveUUID is null, plus
     * from_page_id. jump_action_type is added only when it is non-empty, and has_download is added
     * as "1" only when the creative came from cache, so otherwise those keys are absent.
     */
    fun transformMaoWithCreative(creativeBean: HBAdCreativeBean): HashMap<String, String> {
        val map = transformMap()
        map["request_id"] = creativeBean._liveUUID ?: ""
        if (!TextUtils.isEmpty(creativeBean._jumpActionType)) {
            map["jump_action_type"] = creativeBean._jumpActionType ?: ""
        }
        map["from_page_id"] = creativeBean._localSplashCreativeFromPageID
        if (creativeBean._fromCache) {
            map["has_download"] = "1"
        }
        return map
    }

    /**
     * Makes seventeen reads in declaration order, with roll_num as the only readInt, in sixth
     * place. Any read out of step with writeToParcel would shift every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(task_id)
            writeString(task_name)
            writeString(child_task_id)
            writeString(child_task_name)
            writeString(create_id)
            writeInt(roll_num)
            writeString(elem_id)
            writeString(pageId)
            writeString(moduleId)
            writeString(impId)
            writeString(adSourcesTraceId)
            writeString(adSourcesTimestamp)
            writeString(adSourcesEventTime)
            writeString(ai_sentence)
            writeString(material_id)
            writeString(params)
            writeString(validModuleId)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackerBean> = object : Parcelable.Creator<TrackerBean> {
            override fun createFromParcel(source: Parcel): TrackerBean = TrackerBean(source)
            override fun newArray(size: Int): Array<TrackerBean?> = arrayOfNulls(size)
        }
    }
}
