package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

/**
 * Looks up a Boolean tweak by key with a fallback default.
 */
interface TweakProvider {
    fun getTweak(key : String, def : Boolean): Tweak<Boolean>
}
