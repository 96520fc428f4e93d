/*
 * Maps each RadioStyle subtype to the drawing strategy that handles it, bound to the given
 * radiobox; HLPHRadiobox calls createStrategy whenever its style changes.
 */
package com.cytavel.viewkit.atom.radioxbox

import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox.RadioStyle
import com.cytavel.viewkit.atom.radioxbox.strategy.DisableStrategy
import com.cytavel.viewkit.atom.radioxbox.strategy.LockStrategy
import com.cytavel.viewkit.atom.radioxbox.strategy.NormalStrategy

internal fun createStrategy(radiobox: HLPHRadiobox, style: RadioStyle): DrawStrategy<*> =
    selectStrategy(radiobox, style)

private fun selectStrategy(radiobox: HLPHRadiobox, style: RadioStyle): DrawStrategy<*> {
    // The when covers all three subtypes of the sealed interface, so it needs no else branch.
    return when (style) {
        is RadioStyle.Disable -> {
            DisableStrategy(style, radiobox)
        }
        is RadioStyle.Lock -> {
            LockStrategy(style, radiobox)
        }
        is RadioStyle.Normal -> {
            NormalStrategy(style, radiobox)
        }
    }
}
