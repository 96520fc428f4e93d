/*
 * User profile payload that MineService.getUserInfo returns; xinYuanData stays null unless it is
 * set.
 */
package com.eltatra.business.model

import com.eltatra.business.repo.model.entity.RoverXinYuanData

class RoverUserInfo {
    var userPic = ""
    var nickName = ""
    var xinYuanData: RoverXinYuanData? = null
    var fromInfo = ""
}
