package com.cytavel.taskcenter.loader.container

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.TaskRequestLoader
import com.cytavel.taskcenter.loader.TaskResult
import com.cytavel.taskcenter.loader.container.callback.ContainerListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.listener.DslMediaListener
import com.cytavel.taskcenter.loader.listener.EntityTaskListener
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * Loads one task at a time for a view container; a new load replaces any request still in flight.
 */
internal class ContainerTaskLoaderImpl(context: Context, private var params: TaskParams, private var listener: ContainerListener?) : BaseTaskLoader(context), ContainerLoader {

    private var currentTask: TaskRequestLoader<DefaultAdapterHolder?>? = null
    private val owner: ComponentType
        get() = ComponentType.VIEW

    override fun load(params: TaskParams) {
        this.params = params
        // Cancels the previous request so a late result from it cannot reach the listener after
        // new params arrive.
        currentTask?.cancel()

        val request = HBTaskRequest(params)
        request.componentType = owner.value

        // The listener captured here is the current one; after onDestroy clears it, later tasks
        // get null.
        currentTask = LoadTask(request, listener)
        currentTask?.load()
    }

    // Cancels the running task; the listener is kept so a later start can deliver again.
    override fun onLoadCancel() {
        currentTask?.cancel()
    }

    /**
     * Reloads with the last used params.
     */
    override fun onLoadStart() {
        load(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reuses onLoadCancel to cancel, then detaches the listener once the base teardown has run.
        onLoadCancel()
        listener = null
    }

    inner class LoadTask(request: HBTaskRequest, listener: ContainerListener?) : TaskRequestLoader<DefaultAdapterHolder?>(request, listener) {

        /**
         * Tags the wrapped bean with the VIEW component type before building the holder.
         */
        override suspend fun fetchData(entity: HBTaskEntity): DefaultAdapterHolder? = DslMediaListener(EntityTaskListener(entity).apply { getBean().componentType = owner })

        override fun onResult(result: TaskResult<DefaultAdapterHolder?>) {
            super.onResult(result)
            // Results with no data, or arriving once the context is gone, are not forwarded as
            // success.
            if (getContext() != null && result.data != null) {
                listener?.onLoadSuccess(result.data!!)
            }
        }
    }
}
