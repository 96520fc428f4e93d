/*
 * Marks a load as cancelled by setting the BooleanRef that CityMarkerLoadCallback checks.
 */
package com.eltatra.business.fragment

import kotlin.jvm.internal.Ref

internal class CityMarkerCancelAction(
    private val isCancelled: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        isCancelled.element = true
    }
}
