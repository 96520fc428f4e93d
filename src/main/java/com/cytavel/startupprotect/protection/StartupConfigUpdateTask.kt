/*
 * An action-queue listener at priority 2 that runs ProtectionConfig.syncConfig when asked to
 * update configuration; the context argument is not used.
 */
package com.cytavel.startupprotect.protection

import android.content.Context
import com.cytavel.actionqueue.Prioritized
import com.cytavel.actionqueue.listener.ActionQueueListener

class StartupConfigUpdateTask : ActionQueueListener, Prioritized {
    override fun priority(): Int = 2

    override fun asyncUpdateConfiguration(context: Context) {
        ProtectionConfig.syncConfig()
    }
}
