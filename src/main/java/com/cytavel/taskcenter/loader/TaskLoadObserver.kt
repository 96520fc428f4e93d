/*
 * Declares callbacks for a load starting and for a load being cancelled.
 */
package com.cytavel.taskcenter.loader

interface TaskLoadObserver {

    fun onLoadStart()

    fun onLoadCancel()

}
