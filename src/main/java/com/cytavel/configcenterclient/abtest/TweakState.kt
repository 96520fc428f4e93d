package com.cytavel.configcenterclient.abtest

/**
 * The "state" of an A/B config: fixed off, fixed on, or worked out from its condition (and the
 * result cached).
 */
object TweakState {
    private const val STATE_FALSE = 0
    private const val STATE_TRUE = 1
    private const val STATE_CACHE = 2

    fun falseState(): Int = STATE_FALSE

    fun trueState(): Int = STATE_TRUE

    fun cacheState(): Int = STATE_CACHE
}
