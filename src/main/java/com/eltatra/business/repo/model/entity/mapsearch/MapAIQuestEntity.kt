/*
 * Holds a nullable list of question strings for map search.
 */
package com.eltatra.business.repo.model.entity.mapsearch

class MapAIQuestEntity {
    var questions: List<String>? = null
}
