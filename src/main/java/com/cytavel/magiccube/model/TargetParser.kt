package com.cytavel.magiccube.model

import kotlin.reflect.KClass

/**
 * Names the parser (a ModelParser object) that builds the annotated view model from its DSL node.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TargetParser(val targetClazz: KClass<*>)
