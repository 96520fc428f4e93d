/*
 * Request body for the announcement list; area and city codes are read from LocationManager each
 * time an instance is built.
 */
package com.cytavel.library.announcement.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.notice.announcementNoticeList")
class AnnouncementRequest: BaseRequest2() {
    ///公告类型
    var noticeType: Int = 0

    ///区域码
    var adcode: String? = LocationManager.getInstance().getAdCode2()

    /// 城市码
    var cityCode: String? = LocationManager.getInstance().getCityCode2()
}
