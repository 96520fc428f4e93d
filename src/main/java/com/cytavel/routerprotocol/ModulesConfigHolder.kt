/*
 * Exposes one shared ModulesConfiguration, read from ModuleManager on first access and reused on
 * every later read.
 */
package com.cytavel.routerprotocol

import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration

object ModulesConfigHolder {

    val configuration: ModulesConfiguration by lazy { ModuleManager.CONFIGURATION }
}
