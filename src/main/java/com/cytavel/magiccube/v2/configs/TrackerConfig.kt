/*
 * Wraps one EventTracker2 and falls back to DefaultTracker when the Builder got none. register()
 * sets this config as MagicCubeManager.callback, so it only takes effect once called on a built
 * config.
 */
package com.cytavel.magiccube.v2.configs

@Suppress("MemberVisibilityCanBePrivate", "unused")

class TrackerConfig private constructor(
    builder: Builder
) {

    var tracker = builder.tracker

    class Builder {
        var tracker: EventTracker2? = null

        fun withTracker(tracker: EventTracker2) = apply { this.tracker = tracker }

        fun build(): TrackerConfig {
            if (tracker == null) {
                tracker = DefaultTracker()
            }
            return TrackerConfig(this)
        }
    }

    fun register() {
        MagicCubeManager.callback = this
    }
}
