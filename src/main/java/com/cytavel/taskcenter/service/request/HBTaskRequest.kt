/*
 * Builds the task-list query body, taking scene names from the given TaskParams and location codes
 * from LocationManager at construction. It also carries a fixed status filter, channel and
 * component type.
 */
package com.cytavel.taskcenter.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import org.codehaus.jackson.annotate.JsonIgnore

@ActionValue("mars.task.showTaskList")
class HBTaskRequest(@JsonIgnore val _taskParams : TaskParams) : BaseRequest() {

    var sceneNameEn: String = _taskParams.sceneName
    var subSceneNameEn: String = _taskParams.subSceneName
    var taskStatusList: Array<String> = arrayOf("INIT", "RUNNING", "FINISHED")
    var queryUnrewardedTasks: Boolean = true
    var channelId: Int = 4
    var cityCode: String = ""
    var adCode: String = ""
    var componentType = ComponentType.DIALOG.value

    /**
     * Runs after the property initializers, so these values overwrite the empty defaults; the
     * codes are read once per request.
     */
    init {
        LocationManager.getInstance().cityCode2.apply { cityCode = this }
        LocationManager.getInstance().adCode2.apply { adCode = this }
    }

}
