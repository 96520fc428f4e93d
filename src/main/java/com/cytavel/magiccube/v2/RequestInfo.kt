package com.cytavel.magiccube.v2

/** What a card's report session is keyed by: the caller's scene and sub-scene and the style url. */
class RequestInfo(
    val scene: String,
    val subScene: String,
    val styleUrl: String
)
