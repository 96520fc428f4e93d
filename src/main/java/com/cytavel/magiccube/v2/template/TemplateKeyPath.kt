package com.cytavel.magiccube.v2.template

import java.util.regex.Pattern

/**
 * The template syntax of DSL values.
 *
 * - variable: `${a.b[0].c}`, a key path into the card's data (or the current list item);
 * - expression: `{{ ... }}`, JavaScript in which each `${path}` is replaced by its value before it
 *   is evaluated; `{{! ... }}` marks a boolean expression (m-if);
 * - function call: `${@name(a, b)}`, a template function with variable arguments;
 * - anything else is a plain string.
 */
object TemplateKeyPath {

    private val VARIABLE = Pattern.compile("^\\$\\{\\s*[A-Za-z_$][\\w$]*(\\s*(\\.[\\w$]+|\\[\\d+\\]|\\.size\\(\\)))*\\s*\\}$")

    private val PLAIN_PATH = Pattern.compile("^[A-Za-z_$][\\w$]*((\\.[\\w$]+)|(\\[\\d+\\])|(\\.size\\(\\)))*$")

    private val EXPRESSION_VARIABLE = Pattern.compile("\\$\\{[^{}]+\\}")

    private val FUNCTION_CALL = Pattern.compile("^([\\w$.]+)\\s*\\((.*)\\)$")

    fun isVariable(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        return VARIABLE.matcher(value.trim()).matches()
    }

    fun isExpression(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        val text = value.trim()
        return text.startsWith("{{") && text.endsWith("}}")
    }

    fun isBoolean(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        return value.trim().startsWith("{{!")
    }

    fun isWrapped(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        val text = value.trim()
        return text.startsWith("\${@") && text.endsWith("}")
    }

    /**
     * A variable or a plain dotted path.
     */
    fun isKeyPath(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        return isVariable(value) || PLAIN_PATH.matcher(value.trim()).matches()
    }

    /**
     * The key path without its `${` `}`: "${ a.b }" gives "a.b"; a plain path is returned trimmed.
     */
    fun normalize(value: String): String {
        val text = value.trim()
        if (text.startsWith("\${") && text.endsWith("}")) {
            return text.substring(2, text.length - 1).trim()
        }
        return text
    }

    fun getPath(value: String): String = normalize(value)

    /**
     * The script of an expression without its `{{` `}}` (and the `!` of a boolean one).
     */
    fun getKey(value: String): String {
        var text = value.trim()
        if (text.startsWith("{{") && text.endsWith("}}")) {
            text = text.substring(2, text.length - 2).trim()
            if (text.startsWith("!")) {
                text = text.substring(1).trim()
            }
        }
        return text
    }

    /**
     * Finds each `${path}` inside an expression.
     */
    fun expressionPattern(): Pattern = EXPRESSION_VARIABLE

    /**
     * Splits `name(a, b)` into the name (group 1) and the argument list (group 2).
     */
    fun variablePattern(): Pattern = FUNCTION_CALL
}
