/*
 * Resumes a suspended coroutine once the animation it listens to ends or is cancelled, checking
 * isActive so a continuation already resumed or cancelled is left alone.
 */
package com.eltatra.business.fragment.animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResumeListener(private val cont: CancellableContinuation<Unit?>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (cont.isActive) {
            cont.resume(null)
        }
    }
    override fun onAnimationCancel(animation: Animator) {
        if (cont.isActive) {
            cont.resume(null)
        }
    }
}
