package com.cytavel.middle.securitycenter.util

import android.widget.Chronometer
import java.util.Locale

/**
 * Shows how long the running recording has lasted: the chronometer's base is the recording file's
 * start (wall-clock millis), the text is HH:mm:ss from then until now.
 */
class ChronometerTickListener : Chronometer.OnChronometerTickListener {
    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = ((System.currentTimeMillis() - chronometer.base) / 1000).coerceAtLeast(0)
        chronometer.text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
