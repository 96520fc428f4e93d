/*
 * Combines the page-hide and new-data callbacks with a destroy hook for a home dialog.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface HomeDialogLifecycle : PageHideListener, NewDataListener {
    /**
     * 弹框销毁
     */
    fun onDestroy()
}
