/*
 * Three argument-free callbacks for when a page stops, pauses or resumes.
 */
package com.cytavel.library.lego.protocol

/**
 * @description: 页面生命周期监听器
 */
interface LifeCycleListener {
    fun onStop()
    fun onPause()
    fun onResume()
}
