package com.cytavel.middle.securitycenter.ubt

import com.cytavel.hiubt.event.UbtEvent

/** Tracking events of trip recording; each read gives a new event to fill. */
object RecordUBT {
    val eventRecordSucceed: UbtEvent
        get() = UbtEvent("sc_record_succeed", "securityCenter")

    val eventRecordError: UbtEvent
        get() = UbtEvent("sc_record_error", "securityCenter")
}
