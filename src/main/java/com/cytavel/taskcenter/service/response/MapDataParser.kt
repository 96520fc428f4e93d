/*
 * Reads typed values from an untyped task-group map, returning null when the map is absent or a
 * key holds an unexpected type. Group-level fields are read directly from the map. Child-task
 * fields come from the taskShowList list, where the chosen attribute of each map entry is joined
 * with commas.
 */
package com.cytavel.taskcenter.service.response

class MapDataParser(private val unionTaskGroup : Map<String, Any?>?) {


    //任务列表数据集合
    private fun parseTaskList(): List<*>? {
        val obj = unionTaskGroup?.get("taskShowList")
        if (obj is List<*>) {
            return obj
        }
        return null
    }



    //子任务的指定属性，以逗号拼接
    private fun parseChildTaskAttrs(attr : String): String? {
        val taskList = parseTaskList() ?: return null
        // An absent list and an empty list both yield null, while a non-empty list with no usable
        // values yields an empty string.
        if (taskList.isEmpty()) {
            return null
        }

        val childTaskListNameStringBuilder = StringBuilder()
        taskList.forEach {
            // Non-map items, non-string values and blank strings are skipped; for example, names
            // "A", "" and "B" give "A,B".
            if (it is Map<*, *>) {
                val value = it[attr]
                val childTaskName = if(value is String) value else null
                if (childTaskName.isNullOrBlank().not()) {
                    childTaskListNameStringBuilder.append(childTaskName).append(",")
                }
            }
        }

        // Drops the trailing separator; when nothing was appended the builder is already empty and
        // is returned as is.
        if (childTaskListNameStringBuilder.endsWith(",")) {
            childTaskListNameStringBuilder.deleteCharAt(childTaskListNameStringBuilder.length - 1)
            return childTaskListNameStringBuilder.toString()
        }

        return childTaskListNameStringBuilder.toString()
    }

    //任务名称
    fun parseChildTaskName(): String? {
        return parseChildTaskAttrs("taskName")
    }

    //任务id
    fun parseChildTaskId(): String? {
        return parseChildTaskAttrs("taskGuid")
    }

    fun parseChildTaskCode(): String? {
        return parseChildTaskAttrs("taskCode")
    }

    fun parseTaskGroupName(): String? {
        val obj = unionTaskGroup?.get("taskGroupName")
        return if (obj is String) {
            obj
        } else {
            null
        }
    }

    fun parseTaskGroupCode(): String? {
        val obj = unionTaskGroup?.get("taskGroupCode")
        return if (obj is String) {
            obj
        } else {
            null
        }
    }

    //进度
    fun parseProgress(): String? {
        // Unlike the name getters, any non-null value is stringified rather than type-checked; for
        // example, an Int 3 gives "3".
        return unionTaskGroup?.get("currentProgress")?.toString()
    }

    //总进度
    fun parseTotalProgress(): String? {
        return unionTaskGroup?.get("totalProgress")?.toString()
    }

    //任务文案
    fun parseTaskStatusDesc() : String? {
        val obj = unionTaskGroup?.get("taskStatusDesc")
        return if (obj is String) {
            obj
        } else {
            null
        }
    }


    //任务状态
    fun parseTaskStatus() : String? {
        val obj = unionTaskGroup?.get("taskStatus")
        return obj?.toString()
    }

}
