/*
 * Builds and binds RecyclerView items that render layout-driven modules. Each item is a
 * FrameLayout wrapping one MagicBoxLayout, and its view type comes from the style url extracted
 * from that position's data map. Binding then loads that style with the data inside a coroutine
 * launched on engineSupport. Clicks from the rendered content come back as urls or actions:
 * native-call urls and dispatched actions go to eventListener, while other urls are offered to
 * layoutConfig for interception and otherwise opened through the engine.
 */
package com.cytavel.library.lego.helper.dsl

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.util.toClickListener
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.core.ViewHolderFactory
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.DefaultActionDispatcher
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

open class DslModuleAdapter(val layoutConfig: LayoutConfig,
                            val engineSupport: LayoutScope?,
                            val data: Map<Int, Any?>, val moduleKey: String = "") : ViewHolderFactory() {

    /**
     * When this is null, urls starting with "legoCallNative" are not forwarded and instead go
     * through interception and opening like any other url.
     */
    open var eventListener: ((action: String, arguments: HashMap<String, Any>) -> Unit)? = null


    override fun createViewHolder(parent: ViewGroup, feedType: Int): RecyclerView.ViewHolder? {
        val context = parent.context ?: return null
        // Only feed types that bindingsHolder accepts as valid indexes get a holder; any other
        // type yields null.
        if (layoutConfig.bindingsHolder.isValidIndex(feedType)) {
            return createDslViewHolder(context, feedType)
        }
        return null
    }

    open fun createDslViewHolder(context: Context, feedType: Int): RecyclerView.ViewHolder {
        LegoLog.logLazy { "dsl $moduleKey createDslViewHolder" }
        val view = FrameLayout(context).apply {
            addView(MagicBoxLayout(context))
        }
        return SimpleViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        LegoLog.logLazy { "dsl $moduleKey onBindViewHolder moduleKey position $position" }
        val view = holder.itemView
        if (view is FrameLayout) {
            // Binding relies on the structure built in createDslViewHolder, with the
            // MagicBoxLayout at index 0; holders of any other shape report false.
            if (view.childCount <= 0) return false
            val child = view[0]
            if (child is MagicBoxLayout) {
                child.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                child.setGravity(Gravity.CENTER)
                // Layout params and gravity are applied before the data check, so a position
                // without a data map still returns false after they are set.
                val map = getModuleData(position)?: return false
                loadStyleUrl(child, map)
                return true
            }
        }
        return false
    }

    protected open fun loadStyleUrl(dslContainerView: MagicBoxLayout, dslData: Map<String, Any>) {
        LegoLog.logLazy { "dsl $moduleKey loadStyleUrl dslData $dslData" }
        // With a null engineSupport no coroutine starts and the style is never loaded, yet the
        // method still returns normally.
        engineSupport?.launch {
            val styleSchema = layoutConfig.bindingsHolder.extractUrlFromMap(dslData)
            dslContainerView.loadStyleUrl(styleSchema, dslData, styleConfig) {
                // Native calls go to the listener; other urls may be intercepted by the config before opening
                if (eventListener != null && it.startsWith("legoCallNative")) {
                    callNative(it, dslData)
                } else if (!layoutConfig.interceptStartUrl(dslContainerView.context, it, moduleKey, dslData)) {
                    openUrl(dslContainerView.context, it)
                }
            }
        }
    }

    /**
     * Created lazily on first bind and then shared by every item this adapter binds.
     */
    private val styleConfig: ClickConfig by lazy {
        ClickConfig.Builder().withDataListener(
                toClickListener(object : DefaultActionDispatcher() {
                    override fun dispatchMap(url: String, params: Map<String, Any?>) {
                        // The cast does not check entries, so null values in params pass through
                        // to callNative unchanged.
                        callNative(url, params as Map<String, Any>)
                    }

                    override fun dispatch(action: String, params: HashMap<String, Any>) {
                        eventListener?.invoke(action, params)
                    }

                    override fun dispatchWithNotifier(params: Map<String, Any?>, notifier: Notifier) {
                        super.dispatchWithNotifier(params, notifier)
                        // Runs after the default handling, so layoutConfig sees the same params
                        // and notifier.
                        layoutConfig.onDslCallNativePro(moduleKey, params as Map<String, Any>, notifier)
                    }

                })
        ).build()
    }

    /**
     * Wraps url, moduleKey and params under the keys "url", "moduleKey" and "data", then emits
     * them as one "legoCallNative" action; with no listener the call does nothing.
     */
    private fun callNative(url: String, params: Map<String, Any>) {
        val query = hashMapOf<String, Any>()
        query["url"] = url
        query["moduleKey"] = moduleKey
        query["data"] = params
        eventListener?.invoke("legoCallNative", query)
    }

    protected fun openUrl(context: Context?, url: String) {
        // A null context or a null engine means the url is silently not opened.
        if (context == null) return
        (EngineHolder.engine)?.startUrl(context, url, moduleKey)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getModuleData(position: Int): Map<String, Any>? {
        // Yields null for a missing position, a null value or a non-Map value; key and value types
        // are not checked.
        return data[position] as? Map<String, Any>
    }

    override fun getViewType(position: Int): Int? {
        val dsl = getModuleData(position) ?: return null
        // Items whose data carries the same style url get the same index, so they share a view
        // type and can reuse holders.
        return layoutConfig.bindingsHolder.getIndex(layoutConfig.bindingsHolder.extractUrlFromMap(dsl))
    }
}
