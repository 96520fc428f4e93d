/*
 * Topic record with identifiers, city lists, flags and timestamps, plus per-type statistics that
 * three helpers sum or look up; each helper returns 0 when the statistic list is null or holds no
 * matching entries.
 */
package com.eltatra.business.repo.model.entity

class RoverXinYuanData {
    var guid: String? = null
    var aliasName: String? = null
    var useStatus = 0
    var canSearch = 0
    var cityCodes: String? = null
    var cityNames: String? = null
    var createUserGuid: String? = null
    var updateUserGuid: String? = null
    var updateTime: Long = 0
    var createTime: Long = 0
    var isDelete = 0
    var visitType = 0
    var topicType = 0
    var parentId = 0
    var topicStatisticList: List<RoverObjectType>? = null

    var operationDescUrl: String? = null

    /**
     * Sums countNum across every entry regardless of type; for example, counts 3 and 5 give 8.
     */
    fun getTotalNumber(): Int {
        var total = 0
        topicStatisticList?.forEach {
            total += it.countNum
        }
        return total
    }

    /**
     * Returns the count of the first entry whose type matches, so any later entry with the same
     * type is ignored.
     */
    fun getCountByType(type: Int): Int {
        topicStatisticList ?: return 0
        topicStatisticList!!.forEach {
            if (it.objectType == type) {
                return it.countNum
            }
        }
        return 0
    }

    fun getLocationCount(): Int {
        topicStatisticList ?: return 0
        var total = 0
        topicStatisticList!!.forEach {
            if (it.objectType == RoverObjectType.TYPE_POINT || it.objectType == RoverObjectType.TYPE_THIRD) {
                total += it.countNum
            }
        }
        return total
    }
}
