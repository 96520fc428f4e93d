package com.cytavel.middle.securitycenter

/**
 * des  安全服务中心的key
 */
object SecurityCenterKeys {

    /**
     * 用户类型（监管 司机 乘客 假乘客）
     */
    const val userTypeKey = "userType"
    /**
     * 产品类型
     */
    const val productTypeKey = "productType"
    /**
     * 业务线+业务订单号，异常定位用
     */
    const val orderGuidKey = "orderGuid"
    /**
     * 发布版本名称+发布版本号  完整的appname versionname versioncode
     */
    const val nameKey = "name"
    /**
     * 代驾：司机端订单状态
     */
    const val orderStatusKey = "orderStatus"
    /**
     * 进行中行程信息 json格式
     */
    const val journeyInfoKey = "journeyInfo"
    /**
     * 代驾业务线：每当录音产生，录音对应的场景信息
     */
    const val recordSceneInfoKey = "recordSceneInfo"
    /**
     * 录音来源渠道信息
     */
    const val recordAuthSourceKey = "recordAuthSource"
    /**
     * 特殊接口返回的安全保障信息
     */
    const val safeGuaranteeInfoKey = "SafeGuaranteeInfo"

    /**
     * 代驾 司机端订单号
     */
    const val driverOrderGuidKey = "driverOrderGuid"
    /**
     * 场景ID
     */
    const val sceneNoKey = "sceneNo"
}
