package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.utils.MagicCubeTracker

/**
 * Fallback tracker that forwards every call to MagicCubeTracker. Each
 * method passes its arguments in the same order it receives them, so the parameter order of
 * EventTracker2 and MagicCubeTracker must stay aligned.
 */
internal class DefaultTracker : EventTracker2 {

    override fun reportPage(category: String, pageId: String, map: HashMap<String, String>) {
        MagicCubeTracker.reportPageView(category, pageId, map)
    }

    override fun reportError(category: String, pageId: String, map: HashMap<String, String>) {
        MagicCubeTracker.reportError(map)
    }

    override fun reportEventDetail(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        index: Int,
        map: HashMap<String, String>
    ) {
        MagicCubeTracker.reportExpose(categoryId, pageId, moduleId, contentId, index, map)
    }

    override fun reportEventWithArgs(
        categoryID: String,
        pageID: String,
        buttonName: String,
        map: HashMap<String, String>
    ) {
        MagicCubeTracker.reportClick(categoryID, pageID, buttonName, map)
    }

    override fun reportClick(pointId: String, categoryID: String, map: HashMap<String, String>) {
        MagicCubeTracker.reportEvent(pointId, categoryID, map)
    }
}
