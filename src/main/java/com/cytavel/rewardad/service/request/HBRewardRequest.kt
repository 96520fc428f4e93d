/*
 * Request body for reporting a jump event on a task, tagged with its action value. Location codes
 * are read at construction, and fromAdSlot copies the task code and scene names.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.RewardAdConfig

@ActionValue("mars.task.jumpEvent")
class HBRewardRequest : BaseRequest() {

  var cityCode: String? = ""

  var adCode: String? = ""

  var channelId: Int = 4

  var taskCode: String? = ""

  var sceneNameEn: String? = ""

  var subSceneNameEn: String? = ""

  /**
   * fromAdSlot does not set this, so it stays "" unless assigned after construction.
   */
  var orderNo: String? = ""

  init {
    cityCode = LocationManager.getInstance().cityCode2
    adCode = LocationManager.getInstance().adCode2
  }

  companion object {
    fun fromAdSlot(adSlot: RewardAdConfig): HBRewardRequest {
      return HBRewardRequest().apply {
        taskCode = adSlot.taskCode
        sceneNameEn = adSlot.sceneNameEn
        subSceneNameEn = adSlot.subSceneNameEn
      }
    }
  }
}
