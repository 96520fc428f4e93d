/*
 * Declares the contract that supplies the launcher icon's drawable resource id.
 */
package com.cytavel.bundlelibrary.business.config.resource

interface AppResource {
    fun getLauncherIconRes(): Int
}
