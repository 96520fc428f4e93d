/*
 * Defines a pluggable view implementation: it reports its type, builds a view or returns null,
 * handles named custom calls, and can update an existing view through refresh, which does nothing
 * by default.
 */
package com.cytavel.viewkit.atom.dynamicview

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import java.util.HashMap

interface DynamicViewProvider {
    fun getViewType(): Int

    fun createView(
            context: Context,
            container: HLPHDynamicViewContainer,
            data: HashMap<String, Any>?,
            coroutine: LifecycleCoroutineScope
    ): View?

    fun callMethod(methodName: String, params: List<Any>?)

    fun refresh(context: Context,
                container: HLPHDynamicViewContainer,
                data: HashMap<String, Any>?,
                coroutine: LifecycleCoroutineScope) {}
}
