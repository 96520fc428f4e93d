package com.cytavel.magiccube.model.property

/**
 * Marks a view-model field that scanProperty registers for binding from the DSL JSON (the JSON key
 * is the field name in strike-case, see hump2strike); bound as PropertyModel.PropertyType.IntProperty.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IntProperty
