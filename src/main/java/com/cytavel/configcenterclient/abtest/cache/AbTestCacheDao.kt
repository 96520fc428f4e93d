package com.cytavel.configcenterclient.abtest.cache

/**
 * Cached A/B results, one per module and key.
 */
interface AbTestCacheDao {
    fun insertTweak(tweakCache: TweakCache): Long

    fun getTweak(moduleCode: String, keyCode: String): TweakCache?

    fun deleteTweak(moduleCode: String, keyCode: String): Int
}
