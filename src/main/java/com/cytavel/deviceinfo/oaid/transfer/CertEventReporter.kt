/*
 * Sends certificate-refresh telemetry through UbtTracker. Each method builds an ExposeEvent with
 * the same first two arguments, its own event name passed twice and a value of 1, then tracks it
 * at once. Some methods attach one business-info string before tracking. NetCertManager uses
 * reportNewCert and reportStatus to trace each refresh step.
 */
package com.cytavel.deviceinfo.oaid.transfer

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent

object CertEventReporter {

    fun reportRequest() {
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_net_certificate_do_request",
            "platform_net_certificate_do_request",
            1
        )
        UbtTracker.getInstance().track(event)
    }

    fun reportNewCert() {
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_net_certificate_new_cert",
            "platform_net_certificate_new_cert",
            1
        )
        UbtTracker.getInstance().track(event)
    }

    fun reportUpdateResult(success: Boolean) {
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_net_certificate_update_cert",
            "platform_net_certificate_update_cert",
            1
        )
        // The Boolean is sent as the text "true" or "false".
        event.putBusinessInfo("isUpdateSuccess", "${success}")
        UbtTracker.getInstance().track(event)
    }

    fun reportStatus(msg: String) {
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_net_certificate_status",
            "platform_net_certificate_status",
            1
        )
        // This is a free-form message; NetCertManager passes short status texts, some holding a
        // save result or an exception message.
        event.putBusinessInfo("msg", msg)
        UbtTracker.getInstance().track(event)
    }

    fun reportException(isOaidEmpty: Boolean?) {
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_net_certificate_exception",
            "platform_net_certificate_exception",
            1
        )
        // A null argument is reported as "false", the same as passing false.
        event.putBusinessInfo("isOAIDEmpty", "${isOaidEmpty == true}")
        UbtTracker.getInstance().track(event)
    }
}
