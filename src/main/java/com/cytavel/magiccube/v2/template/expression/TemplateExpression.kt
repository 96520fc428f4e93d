package com.cytavel.magiccube.v2.template.expression

import com.cytavel.magiccube.v2.reports.session.MagicCubeReporter

/**
 * A parsed call template ("${name(a, b)}", TemplateBase.parseTemplate): the name, the resolved
 * argument values, and the card session that errors in it are reported to.
 */
class TemplateExpression {
    var key: String? = null
    var values: List<Any?>? = null
    var reporter: MagicCubeReporter? = null
}
