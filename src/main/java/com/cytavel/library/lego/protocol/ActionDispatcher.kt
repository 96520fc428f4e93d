/*
 * Routes a named action with parameters; dispatchMap accepts null values.
 */
package com.cytavel.library.lego.protocol

interface ActionDispatcher {

    fun dispatch(action: String, data: HashMap<String, Any>)

    fun dispatchMap(action:String,data: Map<String, Any?>)
}
