package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger

abstract class PhoneNumberMatcher : ConditionMatcher {

    abstract fun getPhoneNumber(): String?

    override val typeName: String
        get() = "phoneNumberMatch"

    /**
     * An absent or empty phone number makes the parser skip this matcher and fall back to the
     * default.
     */
    override val isConfigured: Boolean
        get() = !getPhoneNumber().isNullOrEmpty()

    override fun match(condition: Any): ConditionResult {
        // The condition value must be a string suffix; any other type throws ClassCastException.
        val conditionStr = condition as String
        val matchResult = getPhoneNumber()?.endsWith(conditionStr) ?: false
        if(ConfigLogger.isDebugEnabled()) {
            ConfigLogger.debug("ConfigCenterManager", "condition is => $condition \n UserPhoneNumberSuffixConditionMatcher 结果 ->$matchResult")
        }
        // Both outcomes report CONDITION_MATCH; only the boolean value tells a hit from a miss.
        if (matchResult) {
            return ConditionResult(true, Tweak.Reason.CONDITION_MATCH)
        } else {
            return ConditionResult(false, Tweak.Reason.CONDITION_MATCH)
        }
    }
}
