/*
 * Exposes boolean A/B flags through TweakProvider by passing each lookup to one AbTweaksImpl built
 * at construction, so that instance's in-memory result map lasts as long as this provider.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import com.cytavel.configcenterclient.ConfigStore
import com.cytavel.configcenterclient.TweakProvider

class AbTweakProvider(context: Context, moduleCode: String, accessor: ConfigStore) :
    TweakProvider {
    private val tweaks: AbTweaksImpl

    init {
        tweaks = AbTweaksImpl(context, moduleCode, accessor)
    }

    override fun getTweak(keyCode: String, default: Boolean): Tweak<Boolean> {
        return tweaks.getBooleanTweak(keyCode, default)
    }
}
