/*
 * A boolean result paired with its reason; value returns the match constructor argument.
 */
package com.cytavel.configcenterclient.abtest

/**
 * value type is Boolean
 */
class BooleanTweak(
    private val match: Boolean,
    override val reason: Tweak.Reason,
    private var shouldCache: Boolean = true
) : Tweak<Boolean> {

    override val value: Boolean
        get() = match

}
