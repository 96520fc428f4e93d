/*
 * Backs ComponentDataAccessor with a template. Each getter maps the key to the expression bound in
 * the view model's custom attributes, resolves that expression through getVariable, and converts
 * the result. callMethod wraps a name and its arguments in a MethodCallCommand and registers it
 * with the template's JS engine. setTemplate swaps the target, so later calls read from the new
 * template.
 */
package com.cytavel.magiccube.v2.bridge

import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.v2.template.command.MethodCallCommand

class TemplateDataBridge(private var template: BaseTemplate2) : ComponentDataAccessor {

    fun setTemplate(template: BaseTemplate2) {
        this.template = template
    }

    // Looks up the expression bound to the given custom attribute of the template's view model
    private fun findCustomAttr(key: String): String? {
        // Yields null when the view model is not a CustomerViewModel or the key has no string
        // value.
        val customerViewModel = template.viewModel as? CustomerViewModel
        return customerViewModel?.getCustomAttrs()?.get(key) as? String
    }

    override fun callMethod(methodName: String, args: List<Any>?) {
        val cmd = MethodCallCommand()
        cmd.setMethodName(methodName)
        cmd.setArgs(args)
        // With no JS engine on the template, the call is silently dropped.
        template.jsEngine?.registerFunction(cmd)
    }

    override fun getString(key: String): String? {
        return template.getVariable(findCustomAttr(key)).asString()
    }

    override fun getInt(key: String): Int {
        val str = template.getVariable(findCustomAttr(key)).asString()
        // The value is parsed as a colour string; a null value is passed on as empty.
        return ColorParser.parseColor(str ?: "")
    }

    override fun getFloat(key: String): Float? {
        // A missing value returns null before any parsing.
        val str = template.getVariable(findCustomAttr(key)).asString() ?: return null
        return ActivityUtils.parseMagicValue(str)?.floatValue()
    }

    override fun getMap(key: String): Map<*, *>? {
        return template.getVariable(findCustomAttr(key)).asMap()
    }

    override fun getHashMap(key: String): HashMap<*, *>? {
        return template.getVariable(findCustomAttr(key)).asHashMap()
    }
}
