package com.cytavel.magiccube.parser.widget

/**
 * Handed by a widget to the engine's applyLayout, which sizes the widget's view on its behalf.
 */
interface PropertiesObserver
