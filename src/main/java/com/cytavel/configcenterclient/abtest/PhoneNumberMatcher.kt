/*
 * Checks whether the phone number that a subclass supplies ends with the condition string. The
 * outcome is a true or false TweakCache whose reason is always CONDITION_MATCH.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger

abstract class PhoneNumberMatcher : ConditionMatcher {

    abstract fun getPhoneNumber(): String?

    override fun getTypeName(): String = "phoneNumberMatch"

    override fun isConfigured(): Boolean = !getPhoneNumber().isNullOrEmpty()

    override fun match(condition: Any): TweakCache {
        // A condition that is not a String makes this cast throw ClassCastException.
        val conditionStr = condition as String
        // A null phone number yields false. For example, a number ending in 1234 with the
        // condition "1234" yields true.
        val matchResult = getPhoneNumber()?.endsWith(conditionStr) ?: false
        if(ConfigLogger.enabled) {
            ConfigLogger.debug("ConfigCenterManager", "condition is => $condition \n UserPhoneNumberSuffixConditionMatcher 结果 ->$matchResult")
        }
        if (matchResult) {
            return TweakCache(true, Tweak.Reason.CONDITION_MATCH)
        } else {
            return TweakCache(false, Tweak.Reason.CONDITION_MATCH)
        }
    }
}
