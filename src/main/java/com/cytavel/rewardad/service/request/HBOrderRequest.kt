/*
 * Request body for creating a task order, tagged with its action value. Construction fills the
 * city and ad codes from LocationManager, and fromAdSlot then copies the platform, task code and
 * scene names from a RewardAdConfig.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.RewardAdConfig

@ActionValue("mars.task.createOrder")
class HBOrderRequest : BaseRequest() {

  var cityCode: String = ""

  var adCode: String = ""

  var channelId: Int = 4

  var platform: Int = -1

  var taskCode: String = ""

  var sceneNameEn: String = ""

  var subSceneNameEn: String = ""

  /**
   * The codes are read when the object is built, so they reflect the location at that moment.
   */
  init {
    cityCode = LocationManager.getInstance().cityCode2
    adCode = LocationManager.getInstance().adCode2
  }

  companion object {

    fun fromAdSlot(adSlot: RewardAdConfig): HBOrderRequest {
      val req = HBOrderRequest()
      // A non-numeric platform falls back to -1: "12" gives 12, while "abc" or "" gives -1.
      // Anything thrown is also mapped to -1.
      req.platform = try {
        adSlot.platform.toIntOrNull() ?: -1
      } catch (e: Throwable) {
        e.printStackTrace()
        -1
      }
      req.taskCode = adSlot.taskCode
      req.sceneNameEn = adSlot.sceneNameEn
      req.subSceneNameEn = adSlot.subSceneNameEn
      return req
    }
  }
}
