/*
 * Holds one route path under the user message namespace.
 */
package com.cytavel.userbundle.constants

object MessageSettingsRoutes {
    const val settingsPath = "/user/message/settings"
}
