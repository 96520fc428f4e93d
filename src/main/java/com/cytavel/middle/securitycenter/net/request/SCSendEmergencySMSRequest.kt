/*
 * Request body for the emergency SMS action, adding recipient, trip, link and sender fields to the
 * base fields.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue("taxi.safe.pax.sendSms")
class SCSendEmergencySMSRequest : SCCommonApiModel() {
    /**
     * 对端用户手机号
     */
    var phone: String = ""

    /**
     * 行程地址
     */
    var longAddr: String = ""
    /**
     * 处理之后的分享链接
     */
    var shareUrl: String = ""

    /**
     * 用户姓名
     */
    var name: String = ""

    /**
     * 发送短信来源页面
     */
    var from: String = ""

    /**
     * 短信类型
     */
    var type: String = ""

    var paxJourneyGuid: String = ""

    /**
     * 行程类型
     */
    var journeyType: Int = 44

    /**
     * These empty overrides mean the request sends no coordinates, although the base constructor
     * still reads the location.
     */
    override var lon = ""
    override var lat = ""
}
