/*
 * Keeps one Tracker2 for the whole process; engine and getEngine both read it and return null
 * before setEngine runs.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.engine.Tracker2

object EngineHolder {

    private var engineRef: Tracker2? = null

    /** The engine set, as the callers read it (EngineHolder.engine). */
    val engine: Tracker2?
        @JvmName("currentEngine") get() = engineRef

    @JvmStatic
    fun setEngine(engine: Tracker2) {
        // The first engine wins and later calls are ignored.
        if (this.engineRef == null) {
            this.engineRef = engine
        }
    }

    @JvmStatic
    fun getEngine(): Tracker2? {
        return engineRef
    }

}
