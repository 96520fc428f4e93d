/*
 * Serializable holder for disaster-recovery tip data; every field has a default, so it can be
 * built without arguments.
 */
package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

import java.io.Serializable

data class DisasterRecoveryInfo(
        var guid: String? = "",
        var canCancel: Boolean = false,
        var text: String? = "",
        var title: String? = "",
        var ejectWindowsNolimit: Boolean = false,
        var numberOfWindows: Int = 0
) : Serializable
