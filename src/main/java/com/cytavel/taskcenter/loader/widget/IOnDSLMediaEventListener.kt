/*
 * Receives named events and their optional parameter maps from DSL media.
 */
package com.cytavel.taskcenter.loader.widget

interface IOnDSLMediaEventListener {
    fun onDSLEvent(eventName: String, params: Map<*, *>?)
}
