/*
 * Holds the argument keys shared by the Lego page classes and a fluent builder that turns page
 * settings into a Lego engine. Callers chain with* setters in any order and then call build. build
 * copies each stored value onto Lego.Builder, puts the cache flag and preload count into a
 * LoadConfig, and passes the data params to a new PlatformDataProviderV2 used as the preload
 * listener.
 */
package com.cytavel.library.lego.service.page

import androidx.fragment.app.Fragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.LoadMoreFooter
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.engine.LoadConfig
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooterHolder
import com.cytavel.library.lego.support.expose.AbstractExposeChecker

class LegoPageConstants {
    companion object {
        const val KEY_PAGE_KEY = "pageKey"
        const val KEY_URI_DATA = "uriData"
        const val KEY_LEGO_PAGE = "legoPage"
    }

    /**
     * The fragment is optional and is handed to the engine unchanged, null included.
     */
    class LegoBuilder(
        var recyclerView: LegoRecyclerView, private val fragment: Fragment? = null
    ) {
        /**
         * The page key stays empty unless withPageKey is called.
         */
        private var pageKey: String = ""
        /**
         * By default there is no preloading and caching is on; build copies both values into the
         * LoadConfig.
         */
        private var preloadCount = 0
        private var exposeListener: AbstractExposeChecker? = null
        private var extras: HashMap<String, Any>? = null
        private var dataParams: Map<String, Any>? = null
        private var listener: LegoEngineAdapter? = null
        private var decoration: LoadMoreFooter? = null
        private var dataSource: ModuleConverter<LegoPage>? = null
        private var defaultDecoration = true
        private var cacheEnabled = true

        fun withPageKey(pageKey: String): LegoBuilder {
            this.pageKey = pageKey
            return this
        }

        /**
         * A null argument is ignored here and in withExtras, withDataParams and
         * withExposeListener, so the earlier value is kept; withDataSource and withDecoration
         * overwrite with null instead.
         */
        fun withListener(listener: LegoEngineAdapter?): LegoBuilder {
            if (listener != null) {
                this.listener = listener
            }
            return this
        }

        fun withExtras(extras: HashMap<String, Any>?): LegoBuilder {
            if (extras != null) {
                this.extras = extras
            }
            return this
        }

        fun withDataParams(dataParams: Map<String, Any>?): LegoBuilder {
            if (dataParams != null) {
                this.dataParams = dataParams
            }
            return this
        }
        fun withDataSource(dataSource: ModuleConverter<LegoPage>?):LegoBuilder{
            this.dataSource = dataSource
            return this
        }

        fun withExposeListener(exposeListener: AbstractExposeChecker?): LegoBuilder {
            if (exposeListener != null) {
                this.exposeListener = exposeListener
            }
            return this
        }

        fun withDecoration(decoration: LoadMoreFooter?): LegoBuilder {
            this.decoration = decoration
            return this
        }

        /**
         * When this is false, build sets no footer at all, whatever withDecoration supplied.
         */
        fun withDefaultDecoration(enable: Boolean = true): LegoBuilder {
            defaultDecoration = enable
            return this
        }

        fun withPreloadCount(preloadCount: Int): LegoBuilder {
            this.preloadCount = preloadCount
            return this
        }
        fun withCacheEnabled(enable:Boolean):LegoBuilder{
            this.cacheEnabled = enable
            return this
        }

        fun build(): Lego {
            return Lego.Builder(recyclerView)
                .setPageKey(pageKey)
                .setLoadConfig(LoadConfig().apply { enabled = cacheEnabled; preloadCount = this@LegoBuilder.preloadCount })
                .setEngineAdapter(listener)
                .setFragment(fragment)
                .setPreloadListener(PlatformDataProviderV2(recyclerView.context).apply {
                    // The parameters are copied in only when withDataParams received a non-null
                    // map.
                    dataParams?.let { putParams(it) }
                })
                .setExtras(extras)
                .setCardFactory(dataSource)
                .setExposeChecker(exposeListener)
                .apply {
                    // For example, with the default left on and no decoration set, the footer is a
                    // new LegoFooterHolder; a decoration passed to withDecoration takes its place.
                    if (defaultDecoration) {
                        setFooterHolder(decoration ?: LegoFooterHolder(recyclerView))
                    } else {
                        // The cast gives the null argument the LoadMoreFooter type.
                        setFooterHolder(null as LoadMoreFooter?)
                    }
                }.build()
        }

        /**
         * For key "home" this reads "home_lego_engine" from the Platform config group and falls
         * back to 12 when the number is missing.
         */
        private fun getEngineCacheSize(key: String): Int {
            return ConfigCenterManager.getInstance().getConfig("Platform").getNumber(
                    key + "_lego_engine", 12
                )?.toInt() ?: 12
        }

    }


}
