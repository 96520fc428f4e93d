package com.cytavel.magiccube.model

import kotlin.reflect.KClass

/**
 * How one view-model field is bound from the DSL JSON by ModelParser.bindProperties; propertyClass
 * holds the constants class of an EnumProperty.
 */
class PropertyModel(
    val propertyType: PropertyType,
    val propertyClass: KClass<*>? = null
) {
    enum class PropertyType {
        StringProperty,
        IntProperty,
        BooleanProperty,
        EnumProperty,
        MapProperty
    }
}
