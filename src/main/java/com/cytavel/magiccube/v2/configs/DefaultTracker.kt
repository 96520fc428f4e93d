package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.utils.track.Analytics

/**
 * Fallback tracker that forwards every call unchanged to Analytics, including a null map. Each
 * method passes its arguments in the same order it receives them, so the parameter order of
 * EventTracker2 and Analytics must stay aligned.
 */
internal class DefaultTracker : EventTracker2 {

    override fun reportPage(category: String, pageId: String, map: HashMap<String, String>?) {
        Analytics.reportPage(category, pageId, map)
    }

    override fun reportError(category: String, pageId: String, map: HashMap<String, String>?) {
        Analytics.reportError(category, pageId, map);
    }

    override fun reportEventDetail(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        index: Int,
        map: HashMap<String, String>?
    ) {
        Analytics.reportEventDetail(categoryId, pageId, moduleId, contentId, index, map)
    }

    override fun reportEventWithArgs(
        categoryID: String,
        pageID: String,
        buttonName: String,
        map: HashMap<String, String>?
    ) {
        Analytics.reportEventWithArgs(categoryID, pageID, buttonName, map)
    }

    override fun reportClick(pointId: String, categoryID: String, map: HashMap<String, String>?) {
        Analytics.reportClick(pointId, categoryID, map)
    }
}
