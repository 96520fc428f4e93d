/*
 * Shows one card whose content is a MagicBoxLayout loaded from dslUrl using the module's data map.
 * onDataRefresh stores the data and calls show(). getItemCount reports one item only when both
 * data and dslUrl are set. Binding checks the context and activity, then starts the load in the
 * cache coroutine scope, which onDestroy cancels. Clicks inside the loaded layout go through
 * config, and each valid exposure reports page analytics from the track parameters.
 */
package com.cytavel.library.lego.helper

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.toClickListener
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.DefaultActionDispatcher
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

@Deprecated(message = "不再建议使用,请使用 [DynamicCard]")
open class DslCard : LegoPage() {

    protected open var data: Any? = null

    protected open val cache: ScopeHolder = ScopeHolder()

    /**
     * Built once on first use and shared by every bind. URL dispatches go to callNative and action
     * dispatches go to sendDataEvent. Notifier dispatches run the base handling and are also
     * forwarded to layoutConfig with this card's key, but only when layoutConfig is not null.
     */
    private val config: ClickConfig by lazy {
        ClickConfig.Builder()
                .withDataListener(toClickListener(object : DefaultActionDispatcher() {
                    override fun dispatchMap(url: String, params: Map<String, Any?>) {
                        callNative(url, params)
                    }

                    override fun dispatch(action: String, params: HashMap<String, Any>) {
                        sendDataEvent(action, params)
                    }

                    override fun dispatchWithNotifier(params: Map<String, Any?>, notifier: Notifier) {
                        super.dispatchWithNotifier(params, notifier)
                        layoutConfig?.onDslCallNativePro(key, params as Map<String, Any>, notifier)
                    }
                }))
                .build()
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Stored before show() so the item count and binding read the new value.
        data = moduleData
        show()
    }

    /**
     * Returns without reporting when there is no item. If categoryId, pageId or moduleId is
     * missing or not a String, nothing is reported. For example, trackParam
     * {"categoryId":"c","pageId":"p","moduleId":"m"} reports c, p and m with null businessInfo.
     */
    protected fun reportTrack() {
        if (this.getItemCount() <= 0) {
            return
        }
        try {
            // The trackParam property is used only when the data has no trackParam entry. An entry
            // that is present but is not a map ends the report.
            val target = ((this.data as? Map<*, *>)?.get("trackParam") ?: this.trackParam) as? Map<*, *>
                    ?: return
            val categoryId = target["categoryId"] as? String ?: return
            val pageId = target["pageId"] as? String ?: return
            val moduleId = target["moduleId"] as? String ?: return
            Analytics.trackPage(categoryId, pageId, moduleId, target["businessInfo"] as? HashMap<String, String>)
        } catch (e: Exception) {
            // ignore data error
        }
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Without a context, it returns a plain View holder instead of the MagicBoxLayout
        // container.
        val ctx = context ?: return SimpleViewHolder(View(context))
        return createViewHolder(ctx)
    }

    /**
     * Subclasses may supply another container, but bindDataMap loads nothing unless itemView is a
     * MagicBoxLayout.
     */
    protected open fun createViewHolder(context: Context): RecyclerView.ViewHolder = SimpleViewHolder(MagicBoxLayout(context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (context == null) {
            return
        }
        val activity = context as? Activity
        // Binding is skipped while the hosting activity is finishing.
        if (activity != null && activity.isFinishing) {
            return
        }
        // Data that is not a map binds nothing.
        val data = this.data as? Map<String, Any> ?: return
        bindDataMap(holder, data)
    }

    protected open fun bindDataMap(holder: RecyclerView.ViewHolder, dataMap: Map<String, Any>) {
        val dslContainerView = holder.itemView as? MagicBoxLayout ?: return
        // Running in cache's scope lets onDestroy cancel a pending load.
        cache.launch {
            dslContainerView.loadStyleUrl(dslUrl, dataMap, config, null)
        }
    }

    override fun getItemCount(): Int {
        // Either 0 or 1. For example, data set with an empty dslUrl gives 0.
        return if (data == null || dslUrl.isNullOrEmpty()) 0 else 1
    }

    override fun onDestroy() {
        super.onDestroy()
        cache.cancel()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportTrack()
    }
}
