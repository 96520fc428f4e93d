/*
 * Holds the app resource, starting as the default; setResource replaces what later getResource
 * calls return.
 */
package com.cytavel.bundlelibrary.business.config.resource

object AppResourceManager {
    private var resource: AppResource = DefaultAppResource()

    fun setResource(appResource: AppResource) {
        resource = appResource
    }

    fun getResource(): AppResource = resource
}
