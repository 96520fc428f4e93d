/*
 * Holds the app-wide collaborators (location, click, user, event and router handlers) and a debug
 * flag, gathered through a chained Builder. build(context) fills in defaults only for the user and
 * event handlers, so the location, click and router handlers stay null unless set.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context

@Suppress("MemberVisibilityCanBePrivate", "unused")
class CubeConfig private constructor(val context: Context, builder: Builder) {

    /**
     * Every field is var, so a handler can be swapped on a built config.
     */
    var locationManager = builder.locationManager

    var clickHandler = builder.clickHandler

    var userManager = builder.userManager

    var eventHandler = builder.eventHandler

    var router = builder.router

    var debugMode = builder.debugMode

    class Builder {
        var locationManager: CityInfoProvider? = null
        var clickHandler: CardClickListener? = null
        var userManager: UserProvider? = null
        var router: Navigator2? = null
        var eventHandler: AbTestApi? = null
        var debugMode = false

        fun withLocationManager(locationManager: CityInfoProvider) = apply {
            this.locationManager = locationManager
        }

        fun withDebugMode(debugMode: Boolean) = apply {
            this.debugMode = debugMode
        }

        fun withClickHandler(clickHandler: CardClickListener) = apply {
            this.clickHandler = clickHandler
        }

        fun withUserManager(userManager: UserProvider) = apply {
            this.userManager = userManager
        }

        fun withRouter(router: Navigator2) = apply {
            this.router = router
        }

        fun withEventHandler(handler: AbTestApi) = apply {
            this.eventHandler = handler
        }

        fun build(context: Context): CubeConfig {
            // The defaults are written into the Builder itself, so a second build() from the same
            // Builder reuses the same default instances.
            if (userManager == null) {
                userManager = DefaultUserManager()
            }
            if (eventHandler == null) {
                eventHandler = AbTestBridge()
            }
            // Storing applicationContext rather than the given context keeps the config from
            // holding on to an Activity or Service.
            return CubeConfig(context.applicationContext, this)
        }
    }
}
