/*
 * Carries configuration options, which are only a nullable list of preload entries.
 */
package com.cytavel.magiccube.model.contractmodel

/**
 * Configuration 控制项
 */
class ConfigurationViewModel {

  var preload: List<WKPreloadVM>? = null

}
