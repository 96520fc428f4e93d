/*
 * Callback that is invoked when new data arrives; it takes no arguments.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface NewDataListener {
    fun onNewDataArrived()
}
