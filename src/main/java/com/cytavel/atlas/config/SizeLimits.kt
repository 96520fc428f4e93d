package com.cytavel.atlas.config

/**
 * 大小限制常量
 */
object SizeLimits {

    /**
     * 大限制
     */
    const val LARGE_LIMIT = 550

    /**
     * 小限制
     */
    const val SMALL_LIMIT = 350
}
