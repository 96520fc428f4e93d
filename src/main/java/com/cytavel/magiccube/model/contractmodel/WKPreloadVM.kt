package com.cytavel.magiccube.model.contractmodel

/**
 * One entry of a layout's configuration.preload list: a resource fetched before the card is shown.
 * type picks the fetcher ("img" or "lottie"); strategy is "block", "interrupt" or anything else for
 * the background queue. src, width, height and fit are template strings, filled by
 * WKTemplatePreloader before fetching.
 */
class WKPreloadVM {
  var type: String? = null

  var strategy: String? = null

  var src: String? = null

  var width: String? = null

  var height: String? = null

  var fit: String? = null
}
