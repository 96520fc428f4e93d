/*
 * Creates Widget instances for the view type T.
 */
package com.cytavel.magiccube.v2.bridge

interface WidgetFactory<T> {

    fun createWidget(): Widget<T>
}
