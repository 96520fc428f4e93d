/*
 * Request body for querying the tasks of one ad slot, built directly from a RewardAdConfig.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.RewardAdConfig

@ActionValue("mars.task.showTaskList")
class HBTaskRequest(adSlot: RewardAdConfig) : BaseRequest() {
  var sceneNameEn: String = adSlot.sceneNameEn
  var subSceneNameEn: String = adSlot.subSceneNameEn
  /**
   * Matches tasks in either of these two states, limited to the slot's single task code below.
   */
  var taskStatusList: Array<String> = arrayOf("RUNNING", "FINISHED")
  var taskCodes: Array<String> = arrayOf(adSlot.taskCode)
  var justForQuery: Boolean = true
  var queryUnrewardedTasks: Boolean = true
  var channelId: Int = 4
  var cityCode: String = ""
  var adCode: String = ""

  /**
   * Runs after the property initializers above, so the empty defaults of cityCode and adCode are
   * replaced by LocationManager values.
   */
  init {
    cityCode = LocationManager.getInstance().cityCode2
    adCode = LocationManager.getInstance().adCode2
  }
}
