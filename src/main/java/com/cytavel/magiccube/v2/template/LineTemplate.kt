package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LineViewModel

/** A line node: type, colour and dash lengths take template values. */
class LineTemplate(private val line: LineViewModel) : BaseTemplate2(line) {

    override fun bindAll() {
        super.bindAll()
        fillTemplate(line.lineType)
        fillTemplate(line.lineColor)
        fillTemplate(line.lineLength)
        fillTemplate(line.spaceLength)
    }
}
