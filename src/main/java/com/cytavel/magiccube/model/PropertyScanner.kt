package com.cytavel.magiccube.model

import com.cytavel.magiccube.model.property.BooleanProperty
import com.cytavel.magiccube.model.property.EnumProperty
import com.cytavel.magiccube.model.property.IntProperty
import com.cytavel.magiccube.model.property.MapProperty
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ModelParser
import kotlin.reflect.KClass

/**
 * camelCase field name to the strike-case key of the DSL JSON: "borderWidth" gives "border-width",
 * "mIf" gives "m-if".
 */
fun hump2strike(name: String): String {
    val builder = StringBuilder(name.length + 4)
    for (c in name) {
        if (c.isUpperCase()) {
            builder.append('-').append(c.lowercaseChar())
        } else {
            builder.append(c)
        }
    }
    return builder.toString()
}

/**
 * Registers the annotated fields declared by clazz in ModelParser.propertyCache under parser, keyed
 * by field name; bindProperties then copies the matching JSON values in (it looks fields up on the
 * model's own class, so inherited fields are not registered).
 */
fun scanProperty(clazz: KClass<*>, parser: ModelParser<out Any>) {
    val properties = HashMap<String, PropertyModel>()
    for (field in clazz.java.declaredFields) {
        val model = when {
            field.isAnnotationPresent(StringProperty::class.java) ->
                PropertyModel(PropertyModel.PropertyType.StringProperty)
            field.isAnnotationPresent(IntProperty::class.java) ->
                PropertyModel(PropertyModel.PropertyType.IntProperty)
            field.isAnnotationPresent(BooleanProperty::class.java) ->
                PropertyModel(PropertyModel.PropertyType.BooleanProperty)
            field.isAnnotationPresent(MapProperty::class.java) ->
                PropertyModel(PropertyModel.PropertyType.MapProperty)
            field.isAnnotationPresent(EnumProperty::class.java) ->
                PropertyModel(
                    PropertyModel.PropertyType.EnumProperty,
                    field.getAnnotation(EnumProperty::class.java)!!.clazz
                )
            else -> null
        } ?: continue
            properties[field.name] = model
    }
    ModelParser.propertyCache[parser] = properties
}
