/*
 * Accumulates pages of mission scores: addList appends a page's rows and adopts its hasMore flag,
 * and getLastId returns the last row's guid, or null when empty.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model

data class MissionScoreListEntity(
    var pageData: MutableList<MissionScoreEntity> = mutableListOf(),
    var hasMore: Boolean = false
) {
    fun addList(entity: MissionScoreListEntity) {
        entity.pageData.forEach {
            pageData.add(it)
        }
        hasMore = entity.hasMore
    }

    fun getLastId(): String? {
        if (pageData.isEmpty()) return null
        return pageData.last().guid
    }
}
