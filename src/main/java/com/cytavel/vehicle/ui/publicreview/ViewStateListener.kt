/*
 * Callbacks a view implements so that other code can hide it or switch its state.
 */
package com.cytavel.vehicle.ui.publicreview

interface ViewStateListener {

    /** 隐藏视图 */
    fun hideView()

    /** 切换视图状态 */
    fun changeViewState()
}
