/*
 * Contract for receiving tracked events with an id, an optional category and optional properties.
 */
package com.cytavel.hotfix.track

interface HotFixTrackListener {

    fun track(eventId: String, categoryId: String?, props: HashMap<String, String>?)

}
