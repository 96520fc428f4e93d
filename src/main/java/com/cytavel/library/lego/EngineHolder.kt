package com.cytavel.library.lego

import com.cytavel.library.lego.engine.Tracker2

object EngineHolder {

    private var engine: Tracker2? = null

    @JvmStatic
    fun setEngine(engine: Tracker2) {
        // Only the first engine set is kept; later calls are ignored.
        if (this.engine == null) {
            this.engine = engine
        }
    }

    @JvmStatic
    fun getEngine(): Tracker2? {
        return engine
    }

}
