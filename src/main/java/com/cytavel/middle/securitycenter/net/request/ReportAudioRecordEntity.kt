/*
 * Holds one audio recording report: where the file was stored and the result, the trip and role,
 * the full and split time ranges, and decibel statistics.
 */
package com.cytavel.middle.securitycenter.net.request

data class ReportAudioRecordEntity(
        var ossPath:String? = "",
        var ossResult:String? ="",
        var orderGuid:String? ="",
        var orderStatus:Int? =null,
        var role:Int? =null,
        var recordStartTime:Long? =0,
        var recordEndTime:Long? =0,
        var splitRecordStartTime:Long? =0,
        var splitRecordEndTime:Long? =0,
        var decibelMin:Double? =null,
        var decibelMax:Double? =null,
        var decibelAvg:Double? =null
)
