package com.cytavel.mapbundle.routesearch.entity

/**
 * How a drawn route looks: line colour (ARGB) and width (px).
 */
class RouteStyleParams(var lineColor: Int, var lineWidth: Float)
