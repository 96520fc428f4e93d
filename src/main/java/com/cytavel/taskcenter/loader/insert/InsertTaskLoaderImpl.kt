/*
 * Loads a task for display as a dialog and hands the resulting InsertTaskImpl to the caller's
 * InsertTaskCallback. onLoadStart builds an HBTaskRequest marked with the DIALOG component type
 * and starts an InsertLoadTask. That task fetches a DSL media for the returned entity and, on
 * success, wraps it in an InsertTaskImpl that is reused across loads. The requesting flag, set and
 * cleared by the task's start and finish hooks, turns away overlapping requests, as does the held
 * task's isShowing state. onLoadCancel, also run from onDestroy, cancels the running task and
 * drops the callback.
 */
package com.cytavel.taskcenter.loader.insert

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.LoadResult
import com.cytavel.taskcenter.loader.TaskRequestLoader
import com.cytavel.taskcenter.loader.insert.callback.InsertTaskCallback
import com.cytavel.taskcenter.loader.insert.widget.InsertTaskImpl
import com.cytavel.taskcenter.loader.listener.DslMediaListener
import com.cytavel.taskcenter.loader.listener.EntityTaskListener
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import com.cytavel.taskcenter.tracking.TaskExceptionTracker
import java.util.concurrent.atomic.AtomicBoolean

class InsertTaskLoaderImpl(
        context: Context,
        private val params: TaskParams,
        private var listener: InsertTaskCallback?
) : BaseTaskLoader(context), InsertTaskLoader {

    private var insertTask: InsertTaskImpl? = null
    private var currentTask: TaskRequestLoader<TaskResult?>? = null

    /**
     * True from a task's onStart until its onFinished; onLoadStart reads it to refuse overlapping
     * requests.
     */
    private val requesting = AtomicBoolean(false)

    private fun getComponentType(): ComponentType {
        return ComponentType.DIALOG
    }

    override fun onLoadStart() {
        val requestInfo = HBTaskRequest(params)
        requestInfo.componentType = getComponentType().value
        // A refused request is only traced, with -104 while a request runs or -105 while the
        // dialog is up; the callback is not told.
        if (requesting.get()) {
            log("弹框组件正在发起请求，不允许发起第二次请求!")
            val exTracker = TaskExceptionTracker(requestInfo)
            exTracker.traceFailed(-104, "请求太频繁")
            return
        } else if (insertTask?.isShowing == true) {
            log("弹框组件正在展示，不允许发起第二次请求!")
            val exTracker = TaskExceptionTracker(requestInfo)
            exTracker.traceFailed(-105, "任务弹框正在展示")
            return
        }
        // Any earlier task is cancelled before the new one replaces it.
        currentTask?.cancel()
        currentTask = InsertLoadTask(requestInfo, listener).also { it.load() }
    }

    inner class InsertLoadTask(requestInfo: HBTaskRequest, listener: InsertTaskCallback?) : TaskRequestLoader<TaskResult?>(requestInfo, listener) {

        override fun onStart(reqInfo: HBTaskRequest) {
            super.onStart(reqInfo)
            requesting.set(true)
        }

        override fun onFinished() {
            super.onFinished()
            requesting.set(false)
        }

        override suspend fun fetchData(entity: HBTaskEntity): TaskResult? {

            // Without a context the fetch yields null and reports no error.
            val loadContext = getContext() ?: return null

            val listener = EntityTaskListener(entity).apply {
                getBean().componentType = getComponentType()
            }
            val dsl = DslMediaListener(listener)

            val media = dsl.createMedia(loadContext)
            val result = media.loadMediaSuspend()

            // 0 means the DSL media loaded successfully
            if (result == 0) {
                return dsl
            }

            // A nonzero media result is reported as -102 both on the entity listener and to the
            // outer callback; the null return makes onResult stop early.
            listener.reportError(-102, "dsl load failed")
            this@InsertTaskLoaderImpl.listener?.onLoadFailed(-102, "dsl load failed")
            return null
        }

        override fun onResult(result: LoadResult<TaskResult?>) {
            super.onResult(result)
            val loadCtx = getContext() ?: return
            val resultData = result.data ?: return
            // The held InsertTaskImpl is reused with the new result, so a listener the caller set
            // on it stays attached.
            val insertImpl = insertTask ?: InsertTaskImpl(resultData, loadCtx)
            insertImpl.apply {
                updateResult(resultData)
            }
            this@InsertTaskLoaderImpl.listener?.onInsertTaskReady(insertImpl)
            insertTask = insertImpl
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        onLoadCancel()
    }

    override fun onLoadCancel() {
        currentTask?.cancel()
        // With the callback dropped, results that arrive later notify no one.
        listener = null
    }
}
