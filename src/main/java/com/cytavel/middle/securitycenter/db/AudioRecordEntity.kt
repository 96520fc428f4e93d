/*
 * Serializable record of one audio fragment tied to an order and a user, holding its local file,
 * timing and upload state, plus a computed object-storage key.
 */
package com.cytavel.middle.securitycenter.db

import com.cytavel.middle.securitycenter.audio.RecordConfig
import com.cytavel.middle.securitycenter.util.TimeFormatter

import java.io.Serializable

class AudioRecordEntity constructor(
    var id: Long = 0,
    val orderId: String,
    val driverOrderGuid: String?,
    val userId: String,
    val roleType: Int = 1,
    val orderStatus: Int,
    var fragmentIndex: Int = 1,
    var path: String = "",
    var recordStartTime: Long = 0L,
    var splitStartTime: Long = 0L,
    var duration: Int = 0,
    var ossResult: String = "",
    var uploadStatus: Int = 0) : Serializable {

    companion object {
        const val STATUS_UN_UNLOAD = 0
        const val STATUS_UPLOADED = 1
        const val STATUS_OPEN = 2
        const val STATUS_CLOSE = 3
    }

    /**
     * Recomputed on every read, so it follows the current RecordConfig naming mode and
     * fragmentIndex.
     */
    val ossPath: String
        get() {
            val fileName: String
            val isSimple = RecordConfig.getInstance().isSimpleNaming()
            val timeFor = TimeFormatter.format(recordStartTime)
            // Simple naming uses the user id, formatted start time and index; otherwise a role
            // prefix, order id and raw start time are added, e.g. pax_u1_o9_5000_3.m4a.
            fileName = if(isSimple){
                "${userId}_${timeFor}_${fragmentIndex}.m4a"
            }else{
                // Only roleType 2 maps to driver; the default 1 and any other value give pax.
                val userType = if (roleType == 2) "driver" else "pax"
                "${userType}_${userId}_${orderId}_${recordStartTime}_${fragmentIndex}.m4a"
            }
            return "sound/$fileName"
        }
}
