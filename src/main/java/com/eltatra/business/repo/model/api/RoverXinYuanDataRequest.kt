package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取心愿数据接口
 */
@ActionValue("rover.topic.queryDefaultOption")
class RoverXinYuanDataRequest : BaseRequest2() {

    /**
     * 统计的对象类型
     */
    var statisticObjectTypeList = arrayListOf(1, 10, 7)

    /**
     * 查询的选项
     */
    var options = arrayListOf(1008)
}
