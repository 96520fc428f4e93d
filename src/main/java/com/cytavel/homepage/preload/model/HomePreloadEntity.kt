package com.cytavel.homepage.preload.model

/** What one home-page module asks to have fetched before it draws. */
class HomePreloadEntity {
    var preloadImages: List<HomePreloadImage>? = null
}
