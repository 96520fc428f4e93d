package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.MagicCubeViewLoader
import com.cytavel.magiccube.v2.RequestInfo
import com.cytavel.magiccube.v2.bridge.Widget
import com.cytavel.magiccube.v2.click.ConfigClickListener
import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.click.net.ClickCardAction
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.reports.session.MagicCubeReporter
import com.cytavel.bundlelibrary.scope.ScopeHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * The container a DSL card is shown in: loadByUrl fetches the card's style (template) by url, binds
 * the data, runs the card's JS and renders the node tree into this layout. Clicks on nodes with a
 * url go to onEvent when given, else to the ClickConfig's click listener and then the app router.
 */
open class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val loader = MagicCubeViewLoader(this)

    private val scope by lazy { ScopeHolder() }

    private val customFactories = ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>()

    private val customWidgets = java.util.WeakHashMap<View, Widget<out View>>()

    /** A custom node type ("c-...") drawn by the native widget that the factory makes; each
     *  render hands the widget the card data and its node's scope data. */
    fun registerCustomComponentFactory(type: String, factory: () -> Widget<out View>) {
        customFactories[type] = object : MagicCubeCustomerFactoryTemplate {
            override fun createView(
                context: Context,
                typeName: String,
                allData: HashMap<String, Any>,
                scopeData: HashMap<String, Any>
            ): View {
                val widget = factory()
                val view = widget.createView(context)
                customWidgets[view] = widget
                widget.render(allData, scopeData, 0)
                return view
            }

            override fun updateView(view: View, allData: HashMap<String, Any>, scopeData: HashMap<String, Any>) {
                customWidgets[view]?.render(allData, scopeData, 0)
            }
        }
    }

    @JvmOverloads
    fun loadByUrl(
        url: String?,
        params: Map<String, Any?>?,
        clickConfig: ClickConfig? = null,
        callback: LoadCallback? = null,
        onEvent: ((String) -> Unit)? = null
    ) {
        val config = buildConfig(url, clickConfig, onEvent)
        loader.setLoadListener(object : LoadCallback {
            override fun onLoadSuccess() {
                callback?.onLoadSuccess()
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                callback?.onLoadFailed(code, msg)
            }
        })
        val preloaded = clickConfig?.preloader
        if (preloaded != null && preloaded.url == url) {
            loader.loadPreloaded(preloaded, config)
        } else {
            loader.loadStyle(url, params, config, clickConfig?.reload == true)
        }
    }

    /** loadByUrl for a style given as its JSON text instead of its url. */
    @JvmOverloads
    fun loadByJson(
        styleJson: String?,
        params: Map<String, Any?>?,
        clickConfig: ClickConfig? = null,
        callback: LoadCallback? = null,
        onEvent: ((String) -> Unit)? = null
    ) {
        val config = buildConfig(null, clickConfig, onEvent)
        loader.setLoadListener(object : LoadCallback {
            override fun onLoadSuccess() {
                callback?.onLoadSuccess()
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                callback?.onLoadFailed(code, msg)
            }
        })
        loader.loadStyleString(styleJson, params, config)
    }

    /** loadByUrl with the click url handed to onClick. */
    fun loadStyleUrl(url: String?, data: Map<String, Any?>?, clickConfig: ClickConfig?, onClick: ((String) -> Unit)?) {
        loadByUrl(url, data, clickConfig, null, onClick)
    }

    /** New data for the card already shown from url; nothing happens for another url. */
    fun updateData(url: String, data: Map<String, Any?>) {
        loader.updateData(url, data)
    }

    fun release() {
        loader.destroy()
    }

    private fun buildConfig(url: String?, clickConfig: ClickConfig?, onEvent: ((String) -> Unit)?): MagicCubeConfig {
        val session = MagicCubeReporter(
            RequestInfo(clickConfig?.scene.orEmpty(), clickConfig?.subScene.orEmpty(), url.orEmpty())
        )
        val loading = LoadingHandler(context)
        val touch = ClickCardAction(scope, loading, loader).setCallbackConfig(clickConfig)
        return MagicCubeConfig.Builder()
            .withContext(context)
            .withTemplateFactories(ConcurrentHashMap(customFactories))
            .withSession(session)
            .withClickListener(ConfigClickListener(clickConfig, onEvent))
            .withTouchListener(touch)
            .withUiListener(clickConfig?.exposureListener)
            .withBundleCallback(scope)
            .withActionListener(clickConfig?.longClickListener)
            .withLoader(clickConfig)
            .withLoadingView(loading)
            .withBizType(url)
            .build().also { touch.setConfig(it) }
    }

    companion object {
        /** A DSL length ("24rpx", "12px", "50%") in pixels, as the cards lay it out. */
        @JvmStatic
        fun parseValue(value: String): Float = ActivityUtils.parseValue(value).floatValue()
    }
}
