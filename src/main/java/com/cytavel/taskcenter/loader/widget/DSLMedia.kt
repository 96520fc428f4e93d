/*
 * Wraps a DSLContainer as a task media view driven by the current TaskAdapter's bean. Loading
 * reads the style and scene data from the bean. Native calls from the rendered content either
 * update the bean's task status or forward close events. Clicks go to the adapter and then to a
 * registered click listener. After updateResultAdapter swaps the adapter, later loads and clicks
 * use the new one.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.taskcenter.loader.listener.TaskAdapter
import com.cytavel.taskcenter.loader.listener.TaskMedia

class DSLMedia(private val context: Context, private var adapter: TaskAdapter) : NativeCallListener, TaskMedia, DSLContainer.OnDslClickListener, IDSLMediaListener {

    /**
     * Set by registerDSLClickListener; this is separate from the container's own listener, which
     * points at this object.
     */
    private var onDslClickListener: DSLContainer.OnDslClickListener? = null
    private val view = DSLContainer(context).apply {
        // Inside apply this name resolves to the container's listener, not the private field
        // above.
        onDslClickListener = this@DSLMedia
    }

    /**
     * Passing this as the data listener routes native calls from the loaded content into
     * onCallNative.
     */
    override suspend fun loadMediaSuspend(): Int {
        // A DEFAULT load status is reported as 0
        return view.load(adapter.getBean().styleUrl, adapter.getBean().styleData, ClickConfig.Builder()
            .withScene(adapter.getBean().params.sceneName)
            .withSubScene(adapter.getBean().params.subSceneName)
            .withDataListener(this).build()).takeIf {
            it != ActivityUtils.LoadStatus.DEFAULT.code()
        } ?: 0
    }

    override fun onCallNative(params: Map<String, Any?>) {
        (params["method"] as? String).takeUnless {
            // Null, non-string or blank method names are ignored, as are names other than the two
            // below.
            it.isNullOrBlank()
        }?.let { name ->
            when (name) {
                "taskStatusChanged" -> {
                    taskStatusChanged(params["params"] as? Map<*, *>)
                }
                "onCloseEvent" -> {
                    onDSLMediaEventListener?.onDSLEvent(name, params["params"] as? Map<*, *>)
                }
                else -> {}
            }
        }
    }

    private var onDSLMediaEventListener: IOnDSLMediaEventListener? = null

    private fun taskStatusChanged(params: Map<*, *>?) {
        // A missing "taskStatus" or missing params is stored as null.
        adapter.getBean().taskStatus = params?.get("taskStatus")?.toString()
    }

    override val mediaView: View get() {
        return view
    }

    override fun release() {
        view.release()
    }

    override fun registerDSLEventListener(listener: IOnDSLMediaEventListener) {
        onDSLMediaEventListener = listener
    }

    override fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener) {
        onDslClickListener = listener
    }

    override fun onDslClick(url: String) {
        // Every URL except this one literal goes to the adapter. All URLs, including this one,
        // reach the registered listener.
        if (url != "demoapp://app.example/closepop") {
            adapter.onClick(context, url)
        }
        onDslClickListener?.onDslClick(url)
    }

    override fun updateResultAdapter(adapter: TaskAdapter) {
        this.adapter = adapter
    }

}
