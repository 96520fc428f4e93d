/*
 * Exposes the tracker adapter set in the hotfix config, reading it afresh on each access.
 */
package com.cytavel.hotfix.track

import com.cytavel.hotfix.core.HotFixCore

object TrackerProvider {

    val tracker: HotFixTrackerAdapter
        get() = HotFixCore.config.trackComponent
}
