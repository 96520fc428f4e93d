package com.cytavel.map.model.base

/** A point of the map service: latitude and longitude. */
data class HLLatLonPoint(var lat: Double, var lng: Double)
