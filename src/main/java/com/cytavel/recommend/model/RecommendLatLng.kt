package com.cytavel.recommend.model

/** The map point a pick-up spot is recommended for. */
data class RecommendLatLng(val lat: Double, val lng: Double)
