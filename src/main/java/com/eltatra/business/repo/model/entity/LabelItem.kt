package com.eltatra.business.repo.model.entity

/**
 * The entity package names the same label as the map model; one class serves both.
 */
typealias LabelItem = com.eltatra.business.map.model.LabelItem
