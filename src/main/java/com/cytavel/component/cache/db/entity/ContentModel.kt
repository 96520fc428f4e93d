package com.cytavel.component.cache.db.entity

/**
 * A cached value as stored on disk: its text and the simple name of its type, so that numbers and
 * booleans come back as the type they were put in as.
 */
data class ContentModel(
    var type: String? = null,
    var data: String? = null
) {
    fun toValue(): Any? {
        val text = data ?: return null
        return when (type) {
            "Boolean" -> text.toBoolean()
            "Integer" -> text.toIntOrNull()
            "Long" -> text.toLongOrNull()
            "Float" -> text.toFloatOrNull()
            "Double" -> text.toDoubleOrNull()
            else -> text
        }
    }

    companion object {
        fun of(value: Any?): ContentModel = ContentModel(value?.javaClass?.simpleName, value?.toString())
    }
}
