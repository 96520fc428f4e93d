/*
 * Builds the three Tinker callbacks, each bound to the host application context. The methods are
 * open so that a subclass can return other instances.
 */
package com.cytavel.hotfix.reporter

import com.tencent.tinker.entry.ApplicationLike

open class ReporterFactory(private val appLike: ApplicationLike) {

    open fun createLoadReporter(): HelloLoadReporter =
        HelloLoadReporter(appLike.application)

    open fun createPatchReporter(): HelloPatchReporter =
        HelloPatchReporter(appLike.application)

    open fun createPatchListener(): HelloPatchListener =
            HelloPatchListener(appLike.application)

}
