/*
 * Turns a task component's shown, click and error callbacks into log lines and analytics events,
 * and leaves getBean to subclasses that supply the TaskResultBean. Each callback fetches the bean
 * again, so a subclass that caches it keeps every report on the same data. Click and exposure
 * reports share one attribute set, which fillCommonAttributes builds from the bean's params and
 * parsed styleData. Error reports use a smaller set of their own. The bean's componentType picks
 * the event name: DIALOG gives the popup name and every other type gives the entrance name.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.ext.Logger2
import com.cytavel.taskcenter.ext.NavigationHelper
import com.cytavel.taskcenter.loader.model.TaskResultBean
import com.cytavel.taskcenter.service.response.MapDataParser
import com.cytavel.taskcenter.tracking.UbtReporter

abstract class BaseTaskListener : TaskAdapter {

    /**
     * Opens the URL first, then reports the click with the common attributes plus the clicked link
     * under clickLink.
     */
    override fun onClick(context: Context, url: String) {
        val bean = getBean()
        Logger2.log("onClick: ${bean.styleUrl} >> $url")
        NavigationHelper.openWebUrl(context, url)

        val attributes = HashMap<String, String>()
        val eventId = if (bean.componentType == ComponentType.DIALOG) {
            "market_grow_task_popup"
        } else {
            "market_grow_task_entrance"
        }
        fillCommonAttributes(attributes)
        attributes["clickLink"] = url
        UbtReporter.trackClick(
            "market",
            "component_default_page",
            eventId,
            attributes,
        )
    }

    override fun onShown() {
        val bean = getBean()
        Logger2.log("onShowed: ${bean.styleUrl}")
        val attributes = HashMap<String, String>()
        val sceneName = when (bean.componentType) {
            ComponentType.DIALOG -> "market_grow_task_popup"
            else -> "market_grow_task_entrance"
        }
        // Scene and module ids follow the same rule, so they are always equal.
        val moduleId = when (bean.componentType) {
            ComponentType.DIALOG -> "market_grow_task_popup"
            else -> "market_grow_task_entrance"
        }
        fillCommonAttributes(attributes)
        UbtReporter.trackExpose(
            "market",
            "component_default_page",
            sceneName,
            moduleId,
            attributes,
        )
    }

    override fun reportError(code: Int, message: String?) {
        val bean = getBean()
        Logger2.log("traceCustomer: ${bean.styleUrl} >> $code: $message")

        val attributes = HashMap<String, String>()
        // Error attributes do not go through fillCommonAttributes, and a null message is reported
        // as an empty string.
        attributes["componentType"] = bean.componentType.value.toString()
        attributes["sceneNameEn"] = bean.params.subSceneName
        attributes["scenename"] = bean.params.sceneName
        attributes["code"] = code.toString()
        attributes["message"] = message ?: ""

        UbtReporter.trackCustom(
            "others",
            "market",
            "apmError_marketGrowTaskException",
            attributes,
        )
    }

    /**
     * Writes into the caller's map and stores each null parse result as an empty string, so all
     * eleven keys are always present.
     */
    private fun fillCommonAttributes(attributes: HashMap<String, String>) {
        val bean = getBean()
        val styleData = MapDataParser(bean.styleData)
        val params = bean.params

        attributes["pageId"] = params.pageId
        attributes["taskGroupName"] = styleData.parseTaskGroupName() ?: ""
        attributes["taskGroupCode"] = styleData.parseTaskGroupCode() ?: ""
        attributes["child_task_name"] = styleData.parseChildTaskName() ?: ""
        attributes["taskCode"] = styleData.parseChildTaskCode() ?: ""
        attributes["scenename"] = params.sceneName
        attributes["subsceneNameEn"] = params.subSceneName
        attributes["taskFinish"] = styleData.parseProgress() ?: ""
        attributes["taskAll"] = styleData.parseTotalProgress() ?: ""
        attributes["taskRemainingTime"] = styleData.parseTaskStatusDesc() ?: ""
        attributes["taskGroupStatus"] = styleData.parseTaskStatus() ?: ""

        Logger2.log("reports common attrs >> $attributes")
    }

}
