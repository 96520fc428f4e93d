/*
 * Runs one task-list query and turns its response into a typed TaskResult. load calls onStart,
 * then in a coroutine on job it fetches the raw map, validates it, wraps it in an HBTaskEntity and
 * passes it to handleEntity on the main thread. handleEntity calls the subclass's fetchData and
 * gives the result to onResult. Failures go through onFailure or onError to the tracker and the
 * listener, and onFinished runs last on every path; cancel stops the coroutine.
 */
package com.cytavel.taskcenter.loader

import android.os.Handler
import android.os.Looper
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.ext.Logger2
import com.cytavel.taskcenter.service.api.TaskApiHolder
import com.cytavel.taskcenter.service.awaitCall
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import com.cytavel.taskcenter.tracking.TaskExceptionTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

@Suppress("UNCHECKED_CAST")
abstract class TaskRequestLoader<T> constructor(
    private val request: HBTaskRequest,
    private val listener: LoadListener? = null
) {

    private val requestHelper = TaskExceptionTracker(request)
    private val job = ScopeHolder()
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun load() {
        // 请求开始
        onStart(request)
        job.launch {
            try {
                val taskApi = TaskApiHolder.getApi()
                val taskCall = taskApi.queryTaskList(request)
                val response: HiResponse<HashMap<String, Any?>?> = taskCall.awaitCall(null, request.action)
                val data = response.data
                // Only a successful response with a non-empty map is parsed; a successful response
                // with a null or empty map takes the second branch, and an unsuccessful one takes
                // the last.
                if (response.isSuccess && data != null && data.isNotEmpty()) {

                    val displayStyleLink = data["displayStyleLink"] as? String
                    val unionTaskGroup: Map<String, Any?>? = data["unionTaskGroup"] as? Map<String, Any?>
                    val taskList: List<*>?  = data["taskList"] as?  List<*>
                    // A blank or missing displayStyleLink fails the load even when task data is
                    // present; return@launch still runs finally, so onLoadEnd follows
                    // onLoadFailed.
                    if (displayStyleLink.isNullOrBlank()) {
                        onFailure(response.code, "displayStyleLink 是空")
                        return@launch
                    }
                    val unionTaskGroups = HashMap<String, Any?>()
                    if (unionTaskGroup != null && unionTaskGroup.isNotEmpty()) {
                        unionTaskGroups.putAll(unionTaskGroup)
                    } else if (taskList != null && taskList.isNotEmpty()) {
                        // With no non-empty unionTaskGroup but a non-empty taskList, the whole
                        // map, e.g. {displayStyleLink, taskList}, becomes the group, keeping every
                        // top-level key.
                        unionTaskGroups.putAll(data)
                    } else {
                        onFailure(response.code, "数据格式异常！")
                        return@launch
                    }
                    val taskEntity = HBTaskEntity().apply {
                        reqInfo = request
                        this.displayStyleLink = displayStyleLink
                        this.unionTaskGroup = unionTaskGroups
                    }
                    // Either branch runs handleEntity on the main thread, so fetchData starts
                    // there and onResult is called there.
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        withContext(Dispatchers.Main) { handleEntity(taskEntity) }
                    } else {
                        handleEntity(taskEntity)
                    }
                } else if (response.isSuccess) {
                    Logger2.error("任务组件没有数据返回!!")
                    val errorMsg = response.msg
                    onFailure(response.code,
                        if (errorMsg.isNullOrBlank()) "任务组件没有数据返回!!" else errorMsg
                    )
                } else {
                    onFailure(response.code, response.msg)

                }

            } catch (t: Throwable) {
                t.printStackTrace()
                // Cancellation through cancel() is not reported as an error, but finally still
                // calls onFinished.
                if (t !is CancellationException) {
                    onError(t)
                }
            } finally {
                onFinished()
            }
        }
    }

    fun cancel() {
        job.cancel()
    }

    protected open suspend fun handleEntity(taskEntity: HBTaskEntity) {

        val data: T? = fetchData(taskEntity)

        val taskResult = TaskResult<T>().apply {
            entity = taskEntity
            this.data = data
        }
        onResult(taskResult)
    }

    /**
     * An exception thrown here reaches the catch block in load and is reported through onError.
     */
    abstract suspend fun fetchData(entity: HBTaskEntity): T


    protected open fun onFailure(code: Int, errorMsg: String?) {
        requestHelper.traceFailed(code, errorMsg)
        listener?.onLoadFailed(code, errorMsg)
    }

    protected open fun onError(t: Throwable) {
        requestHelper.traceException(t)
        // Thrown errors carry the fixed code -101 instead of a response code.
        listener?.onLoadFailed(-101, t.message)
    }

    protected open fun onStart(request: HBTaskRequest) {}

    protected open fun onFinished() {
        listener?.onLoadEnd()
    }

    // 处理数据entity
    protected open fun onResult(taskResult: TaskResult<T>) {}

}
