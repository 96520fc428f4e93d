/*
 * Implemented by components that receive a ComponentDataAccessor for data and calls.
 */
package com.cytavel.magiccube.v2.bridge

interface ComponentInjectable {

    fun injectCustomComponentHandler(dataAccessor: ComponentDataAccessor)
}
