/*
 * Declares how callers obtain a QuickJS context and hand it back when finished.
 */
package com.cytavel.magiccube.share

import com.quickjs.JSContext

interface JSContextProvider {

    fun obtainJSContext(): JSContext

    fun releaseJSContext(jsContext: JSContext)
}
