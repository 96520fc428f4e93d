package com.cytavel.recommend.component

/** A point of an area's outline. */
class AreaPoint(var lat: Double, var lng: Double)
