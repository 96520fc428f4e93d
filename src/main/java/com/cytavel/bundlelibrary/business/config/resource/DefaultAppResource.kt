/*
 * Supplies the launcher icon used while no other app resource is set.
 */
package com.cytavel.bundlelibrary.business.config.resource

import com.hello.rover.R

class DefaultAppResource : AppResource {

    override fun getLauncherIconRes(): Int {
        return R.drawable.default_launcher
    }
}
