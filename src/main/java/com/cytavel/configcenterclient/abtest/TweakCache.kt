/*
 * Carries a condition result, either a Boolean or a String, with its reason, and converts it to
 * the typed Tweak objects that lookups return.
 */
package com.cytavel.configcenterclient.abtest

/**
 * 支持 String Boolean 的缓存，其它类型配置不需要缓存
 */
class TweakCache(var value: Any, val reason: Tweak.Reason) {

    init {
        // Any other value type is rejected at construction.
        if (value !is Boolean && value !is String) {
            throw RuntimeException("TweakCache value must be type of Boolean or String")
        }
    }

    fun isBoolean(): Boolean {
        return value is Boolean
    }

    fun isString(): Boolean {
        return value is String
    }

    fun isTrue(): Boolean {
        return (isString() && value == "true") || (isBoolean() && value == true)
    }

    fun toBooleanTweak(): Tweak<Boolean> {
        if (value is Boolean) {
            return BooleanTweak(value as Boolean, reason)
        } else if (value is String) {
            // Only the exact text "true" gives true; "TRUE" or "1" give false.
            return BooleanTweak((value == "true"), reason)
        }
        return BooleanTweak(true, reason)
    }

    fun toStringTweak(): Tweak<String> {
        // The cast throws ClassCastException when the value is a Boolean.
        return StringTweak(value as String, reason)
    }

    //条件符合才能缓存
    fun isConditionMatch(): Boolean {
        return reason == Tweak.Reason.CONDITION_MATCH
    }

}
