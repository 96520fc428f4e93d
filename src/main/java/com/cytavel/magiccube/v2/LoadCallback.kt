package com.cytavel.magiccube.v2

/**
 * Result of loading a card into its container (MagicCubeViewLoader.setLoadListener).
 */
interface LoadCallback {
    fun onLoadSuccess()

    fun onLoadFailed(code: Int, msg: String?)
}
