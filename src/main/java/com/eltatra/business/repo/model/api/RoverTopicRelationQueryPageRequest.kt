package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 游记详情接口
 */
@ActionValue("topic.relation.queryPage")
class RoverTopicRelationQueryPageRequest : BaseRequest2() {
    /**
     * 游记id
     */
    var mapId: String? = null

    /**
     * 对象类型
     */
    var objectTypes: List<Int>? = null

    /**
     * 需要查询的item
     */
    var options: List<Int>? = null

    /**
     * 是否查询路书详情
     */
    var queryRoverObject: Boolean? = null

    /**
     * 题目创建者id列表
     */
    var topicCreateUserIds: List<String>? = null;

    /**
     * 题目类型
     */
    var topicTypes: List<Int>? = null

    /**
     * 每页数量
     */
    var pageSize: Int = 10

    /**
     * 页码
     */
    var pageNum: Int = 1

    /**
     * 排序字段
     */
    var orderBy: String = "updateTime"
}
