/*
 * Extends the background bindings for a countdown: after the background fills, it fills clock
 * offset, deadline, interval, step, stop and counting type, and bindLayout hands back the same
 * model it was built with.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

class CountdownTemplate(
    private val model: LayoutViewModel // 倒计时直接使用的 layout
) : BackgroundTemplate(model) {

    fun bindLayout(): LayoutViewModel {
        return model
    }

    override fun bindAll() {
        super.bindAll()
        fillTemplate(model.clockOffset)
        fillTemplate(model.deadline)
        fillTemplate(model.interval)
        fillTemplate(model.step)
        fillTemplate(model.stop)
        fillTemplate(model.countingType)
    }
}
