package com.cytavel.ads.base

/**
 * A view holding resources (timers, players, listeners) that are freed when its ad view is
 * released.
 */
interface IReleasable {
    fun release()
}
