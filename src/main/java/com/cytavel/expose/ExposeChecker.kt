/*
 * Times how long a view stays shown since the last restartTimer call. Each check stores the
 * elapsed seconds in ratio, applies one visibility test to the view, and returns true only when
 * that test holds and more than 1.5 seconds have passed.
 */
package com.cytavel.expose

import android.util.Log
import android.view.ViewGroup

class ExposeChecker {
    private var startTime: Long = 0
    var covered: Boolean = false
    var ratio = 0F

    fun restartTimer() {
        startTime = System.currentTimeMillis()
    }

    fun checkCovered(view: ViewGroup): Boolean {
        // Elapsed seconds since restartTimer: 2300 ms gives 2.3F, which passes the 1.5F threshold,
        // while 1200 ms gives 1.2F and fails.
        ratio = (System.currentTimeMillis() - startTime) / 1000F
        covered = view.isCover
        Log.i(ExposeConstants.logTag, "viewText:${view.hashCode()} viewCover:$covered")
        return covered && ratio > 1.5F
    }

    fun checkVisible(view: ViewGroup): Boolean {
        ratio = (System.currentTimeMillis() - startTime) / 1000F
        val visible = view.visibleRect
        Log.i(ExposeConstants.logTag, "viewText:${view.hashCode()} viewCover:$visible")
        return visible && ratio > 1.5F
    }
}
