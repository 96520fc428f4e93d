/*
 * Four argument-free hooks: reset a refresh, start one, end loading, complete one.
 */
package com.cytavel.library.lego.protocol

interface RefreshCallbacks {
    fun resetRefresh()
    fun refresh()
    fun loadEnd()
    fun refreshComplete()
}
