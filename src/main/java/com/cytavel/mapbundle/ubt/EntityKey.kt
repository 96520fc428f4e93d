/*
 * Gathers the fields that identify a location count record into a value key. Data-class equality
 * then treats records with the same line, scene, page and types as the same key.
 */
package com.cytavel.mapbundle.ubt

data class EntityKey(
    val businessLine: String,
    val businessScene: String,
    val pageId: String,
    val locationType: Int,
    val locationManagerType: Int
) {
    companion object {
        /**
         * Reduces businessLine, locationType and locationManagerType to their value properties, so
         * the key compares plain strings and ints.
         */
        fun of(entity: LocationCountEntity): EntityKey {
            with(entity) {
                return EntityKey(
                    businessLine.value,
                    businessScene,
                    pageId,
                    locationType.value,
                    locationManagerType.value
                )
            }
        }
    }

}
