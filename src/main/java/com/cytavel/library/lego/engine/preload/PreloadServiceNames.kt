/*
 * Holds a service name constant visible only inside this module.
 */
package com.cytavel.library.lego.engine.preload

object PreloadServiceNames {
    internal const val SERVICE_NAME = "PreloadLayoutService"
}
