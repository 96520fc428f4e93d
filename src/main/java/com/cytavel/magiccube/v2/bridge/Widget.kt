/*
 * Marker subtype of Component for widget implementations over a view type.
 */
package com.cytavel.magiccube.v2.bridge

interface Widget<View> : Component<View>
