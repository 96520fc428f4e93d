/*
 * Gives Java callers a static accessor to the currently registered app resource.
 */
package com.cytavel.bundlelibrary.business.config.resource

import kotlin.jvm.JvmStatic

object AppResourceHolder {

    @JvmStatic
    fun getResource(): AppResource = AppResourceManager.getResource()
}
