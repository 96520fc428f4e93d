package com.cytavel.magiccube.model.property

import kotlin.reflect.KClass

/**
 * Marks an Int field bound from a DSL keyword: the value ("space-between") names a static int field
 * (SPACE_BETWEEN) of clazz, whose value is stored.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class EnumProperty(val clazz: KClass<*>)
