/*
 * Resolves template strings into values and caches them in a per-instance table keyed by the
 * template string itself. fillTemplate, fillValue, fillExpression and fillObject classify a string
 * as a variable path, an expression or a literal, then compute its SafeMap and store it through
 * putValue. getVariable and resolveObject only read that table, so a string must be filled before
 * it is read. Variable paths are looked up in currentItem or dataSource, and expressions are
 * evaluated by the card context's JS engine after their variables are substituted.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.configs.ConfigDefaults
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.IndexedDataNode
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.template.expression.TemplateExpression

/**
 * 模板基础工具类
 */
open class TemplateBase {

    /**
     * 全局变量表
     */
    private val variables = HashMap<String, SafeMap>()

    /**
     * 数据源
     */
    var dataSource: DataModel? = null
        private set

    /**
     * Null until bindCardContext has run, or when the context has no engine; fillExpression then
     * stores a null result.
     */
    val jsEngine: JsEngine?
        get() = cardContext?.jsEngine

    /**
     * When set, paths under its rootKey, or equal to its path, resolve against this node instead
     * of dataSource; see findDataSource.
     */
    var currentItem: IndexedDataNode? = null

    var cardContext: CardContext? = null
        private set

    /**
     * Set by putValue when a fill adds a key or changes its value; nothing in this class clears
     * it, so it stays true until reset from outside.
     */
    var changed = false
    /**
     * Set only when such a change came from a fill with override true; it is likewise never
     * cleared here.
     */
    var forced = false

    fun bindCardContext(cardContext: CardContext) {
        this.cardContext = cardContext
    }

    fun bindDataSource(data: DataModel) {
        dataSource = data
    }

    /**
     * Prefers currentItem: with rootKey R, any normalized path that begins with R returns the
     * node, and so does a path equal to the node's path. Anything else, or having no currentItem,
     * falls back to dataSource, which may be null.
     */
    private fun findDataSource(value: String): DataModel? {
        val path = TemplateKeyPath.normalize(value)
        val currentNode = currentItem
        val currentPath = currentNode?.rootKey
        if (!currentPath.isNullOrBlank()) {
            if (path.startsWith(currentPath)) {
                return currentNode
            }
        }

        val parent = currentNode?.path
        if (!parent.isNullOrBlank() && path == parent) {
            return currentNode
        }

        return dataSource
    }

    /**
     * Blank input and an unbound data source both yield the default rather than null; the raw
     * template string, not the normalized one, is passed to the chosen source.
     */
    private fun resolveValue(templateValue: String?): SafeMap {
        if (templateValue.isNullOrBlank()) {
            return ConfigDefaults.defaultValue()
        }

        val dataSource = findDataSource(templateValue)
            ?: return ConfigDefaults.defaultValue()
        return dataSource.resolveValue(templateValue)
    }

    /**
     * Reads the cache only; a path that was never filled gives the default value.
     */
    fun getVariable(path: String?): SafeMap {
        if (path.isNullOrBlank()) {
            return ConfigDefaults.defaultValue()
        }

        return variables[path] ?: ConfigDefaults.defaultValue()
    }

    /**
     * Returns null unless the string is wrapped, its inner text matches variablePattern and group
     * 1 gives a non-blank key.
     */
    fun parseTemplate(templateString: String?): TemplateExpression? {
        if (!TemplateKeyPath.isWrapped(templateString)) {
            return null
        }

        val trimmed = templateString!!.trim()
        // Drops the first three characters and the last character of the trimmed string before
        // matching.
        val value = trimmed.substring(3, trimmed.length - 1)
            .trim()

        val matcher = TemplateKeyPath.variablePattern().matcher(value)
        if (!matcher.find()) {
            return null
        }

        val path = matcher.group(1)?.trim()
        if (path.isNullOrBlank()) {
            return null
        }

        val expression = TemplateExpression()
        expression.reporter = cardContext?.config?.session
        expression.key = path

        // Group 2 is split on every comma with no quoting, so "x, y" gives two parameters. Each
        // one is filled first, so that its cached value (from a path, an expression or a literal)
        // can be collected in order.
        val parameters = matcher.group(2)?.trim()
        if (!parameters.isNullOrBlank()) {
            val params = parameters.split(",")
            val paramList: MutableList<Any?> = ArrayList()
            for (param in params) {
                val key = param.trim()
                fillTemplate(key)
                paramList.add(getVariable(key).value)
            }

            expression.values = paramList
        }

        return expression
    }

    /**
     * Always overwrites the entry, but raises changed only when the key is new or the stored value
     * differs; force matters only in that case.
     */
    private fun putValue(path: String, map: SafeMap, force: Boolean = false) {
        val old = variables.put(path, map)
        if (old == null || old.value != map.value) {
            changed = true
            if (force) {
                forced = true
            }
        }
    }

    /**
     * 填充模板
     *
     * @param value 变量
     */
    fun fillTemplate(value: String?, override: Boolean = false) {
        // Null or blank strings are ignored and leave both flags untouched.
        if (value.isNullOrBlank()) {
            return
        }

        // The variable check comes first, so a string matching both patterns is resolved as a
        // path, not evaluated.
        if (TemplateKeyPath.isVariable(value)) {
            putValue(value, resolveValue(value), override)
            return
        }

        if (TemplateKeyPath.isExpression(value)) {
            fillExpression(value, override)
            return
        }

        // 普通字符串类型
        putValue(value, SafeMap(value), override)
    }

    /**
     * Uses the same classification as fillTemplate but never passes a force flag, so it can raise
     * changed but not forced.
     */
    fun fillValue(value: String?) {
        if (value.isNullOrBlank()) {
            return
        }

        if (TemplateKeyPath.isVariable(value)) {
            putValue(value, resolveValue(value))
            return
        }

        if (TemplateKeyPath.isExpression(value)) {
            fillExpression(value)
            return
        }

        // 普通字符串类型
        putValue(value, SafeMap(value))
    }

    /**
     * Fills strings and nested maps before reading them back; any other type is neither filled nor
     * resolved and yields the default.
     */
    fun fillObject(value: Any?): SafeMap {
        if (value is String) {
            fillTemplate(value)
        } else if (value is Map<*, *>) {
            fillMap(value)
        }
        return resolveObject(value)
    }

    fun resolveObject(value: Any?): SafeMap {
        if (value is String) {
            return getVariable(value)
        }

        if (value is Map<*, *>) {
            // Builds a fresh map from the cached values, so the result reflects whatever was
            // filled last.
            val map = copyMap(value)
            return SafeMap(map)
        }

        return ConfigDefaults.defaultValue()
    }

    /**
     * Keeps only String keys. String values become their cached values and nested maps are copied
     * recursively. Everything else, such as a number or a list, is dropped from the copy.
     */
    private fun copyMap(map: Map<*, *>?): HashMap<String, Any?> {
        if (map.isNullOrEmpty()) {
            return HashMap()
        }

        val result = HashMap<String, Any?>()
        for (entry in map.entries) {
            val key = entry.key
            if (key !is String) {
                continue
            }

            val value = entry.value
            if (value is String) {
                result[key] = getVariable(value).value
            } else if (value is Map<*, *>) {
                result[key] = copyMap(value)
            }
        }

        return result
    }

    /**
     * Walks nested maps depth first and fills every String leaf; lists and other values are not
     * visited.
     */
    private fun fillMap(map: Map<*, *>) {
        for (entry in map.entries) {
            val key = entry.key
            val value = entry.value
            if (key !is String) {
                continue
            }

            if (value is Map<*, *>) {
                fillMap(value)
            } else if (value is String) {
                fillTemplate(value)
            }
        }
    }

    /**
     * 填充表达式
     *
     * @param value 变量
     */
    fun fillExpression(value: String?, override: Boolean = false) {
        if (value == null) {
            return
        }

        if (!TemplateKeyPath.isExpression(value)) {
            return
        }

        val matcher = TemplateKeyPath.expressionPattern().matcher(value)
        // 运算表达式, 替换表达式中的变量为值
        var expression: String = value

        var hasNullVar = false
        // Each match that is a variable is filled, and every occurrence of its text is replaced
        // with the escaped value; matches that are not variables stay in the text as they are.
        while (matcher.find()) {
            val key = matcher.toMatchResult().group(0) ?: continue
            if (TemplateKeyPath.isVariable(key)) {
                fillTemplate(key)
                val nodeValue = getVariable(key).value
                if (nodeValue != null) {
                    expression = expression.replace(key, escapeScriptText(nodeValue.toString()))
                } else {
                    // A null value becomes the literal null in the script and is remembered, so
                    // that a null result can be turned into an empty string below.
                    hasNullVar = true
                    expression = expression.replace(key, "null")
                }
            }
        }

        // 对替换后的字符串进行运算
        var result = jsEngine?.evaluate(expression)
        // If the engine yields the string "null" and at least one variable was null, an empty
        // value is stored instead; without a JS engine the result stays null.
        if (result == "null" && hasNullVar) {
            result = ""
        }
        putValue(value, SafeMap(result), override)
    }

    /**
     * Backslash-escapes quotes, backticks, dollar signs, backslashes and line terminators,
     * including U+2028 and U+2029. A value such as it's becomes it\'s, so it cannot close a quoted
     * literal or break a line in the script.
     */
    private fun escapeScriptText(text: String): String {
        val builder = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '\\' -> builder.append("\\\\")
                '\'' -> builder.append("\\'")
                '"' -> builder.append("\\\"")
                '`' -> builder.append("\\`")
                '$' -> builder.append("\\$")
                '\n' -> builder.append("\\n")
                '\r' -> builder.append("\\r")
                '\u2028' -> builder.append("\\u2028")
                '\u2029' -> builder.append("\\u2029")
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }

    fun isSupported(): Boolean {
        return false
    }

}
