/*
 * Chooses one of up to four A/B variants at random, weighted by the percent given in each variant
 * object.
 */
package com.cytavel.configcenterclient.abtest.matcher

import com.cytavel.configcenterclient.abtest.ConditionMatcher
import com.cytavel.configcenterclient.abtest.TweakCache
import com.cytavel.configcenterclient.abtest.Tweak
import org.json.JSONObject
import kotlin.random.Random

class MultiAbMatcher : ConditionMatcher {

    override fun getTypeName(): String = "multipleABValue"

    /**
     * Needs no client-side data, so it always reports itself as configured.
     */
    override fun isConfigured(): Boolean = true

    // Picks variant A, B, C or D by comparing a random number with the cumulative percentages
    override fun match(condition: Any): TweakCache {
        val conditionObj = condition as JSONObject
        val a = conditionObj.optJSONObject("A")
        val b = conditionObj.optJSONObject("B")
        val c = conditionObj.optJSONObject("C")
        val d = conditionObj.optJSONObject("D")
        // Percents are treated as fractions of 1, because the random number lies in [0,1). A
        // missing variant object counts as 0.0.
        val pa = if (a != null) a.optDouble("percent") else 0.0
        val pb = if (b != null) b.optDouble("percent") else 0.0
        val pc = if (c != null) c.optDouble("percent") else 0.0
        // For example, pa 0.2, pb 0.3, pc 0.1 and random 0.45 pick B, since 0.45 < 0.5. D takes
        // the remaining 0.4, and its own percent is never read.
        val random = Random.nextFloat().toDouble()
        if (random < pa) {
            // If the chosen variant object is absent, its value is an empty string.
            return TweakCache(a?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        } else if (random < pa + pb) {
            return TweakCache(b?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        } else if (random < pa + pb + pc) {
            return TweakCache(c?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        } else {
            return TweakCache(d?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        }
    }
}
