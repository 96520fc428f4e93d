/*
 * Contract for one condition kind: type name, readiness and evaluation.
 */
package com.cytavel.configcenterclient.abtest

interface ConditionMatcher {
    /**
     * type code
     */
    fun getTypeName(): String;

    fun match(condition: Any): TweakCache;

    fun isConfigured(): Boolean
}
