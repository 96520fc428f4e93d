/*
 * Invoking it sets the shared boolean reference to true, marking cancellation.
 */
package com.eltatra.business.fragment

import kotlin.jvm.internal.Ref

internal class CancelFlagSetter(
    private val isCancelled: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        isCancelled.element = true
    }
}
