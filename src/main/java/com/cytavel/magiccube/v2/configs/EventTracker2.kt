/*
 * Reporting hooks the app implements for page views, clicks, detailed events and errors. Each
 * takes a page id, an event id and string arguments, and reportEventDetail also carries a type, a
 * name and a numeric id.
 */
package com.cytavel.magiccube.v2.configs

import java.util.HashMap

/**
 * App提供的埋点Tracker
 */
interface EventTracker2 {

    fun reportPage(pageId: String, eventId: String, args: HashMap<String, String>)

    fun reportClick(pageId: String, eventId: String, args: HashMap<String, String>)

    fun reportEventDetail(
        pageId: String,
        eventId: String,
        eventType: String,
        eventName: String,
        id: Int,
        args: HashMap<String, String>
    )

    fun reportEventWithArgs(pageId: String, eventId: String, eventType: String, args: HashMap<String, String>)

    fun reportError(pageId: String, eventId: String, args: HashMap<String, String>)
}
