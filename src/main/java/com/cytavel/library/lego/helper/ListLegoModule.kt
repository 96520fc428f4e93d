/*
 * A page module that lays out its data as a linear list: one row per element of a list, or a
 * single row for a map. onDataRefresh builds a DSL card factory from the layout config and makes
 * it the only interceptor in a lazily created chain. It then calls the onLayoutExtraReady hook and
 * finally stores the data and shows the module. A valid exposure reports tracking for the element
 * at the exposed position, and destroy cancels the shared LayoutScope.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.util.DensityHelper
import com.cytavel.library.lego.util.isFlagEnabled
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutInterceptorChain
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.ViewHolderFactory
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LegoItemHeader

/**
 * 列表数据模块
 */
open class ListLegoModule(var withHeader : Boolean = false) : LegoPage() {
    protected var data: Any? = null
    private var layoutExtra: LayoutInterceptorChain? = null

    protected var support: LayoutScope = LayoutScope()

    override fun layout(): LayoutEntity {
        val layoutEntity = LayoutEntity(LayoutType.LINEAR)
        // A positive lineSpacing, given in dp, becomes a right margin in px; zero or negative
        // leaves the default.
        layoutConfig?.let { layoutConfig ->
            if (layoutConfig.lineSpacing > 0F) {
                layoutEntity.marginRight = DensityHelper.dpToPx(layoutConfig.lineSpacing)
            }
        }

        return layoutEntity
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        if (withHeader){
            setHeader(LegoItemHeader(parent.context))
        }
    }

    /**
     * 获取layoutExtra
     * @return LayoutInterceptorChain
     */
    override fun getLayoutExtra(): LayoutInterceptorChain {
        // Created once and then reused, so each refresh clears and refills the same chain.
        if (layoutExtra == null) {
            layoutExtra = LayoutInterceptorChain()
        }

        return layoutExtra!!
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        val holder = DataSourceHolder()
        holder.dataSource = legoDataSource
        // Card events come back through sendDataEvent.
        holder.callback = { code, params ->
            sendDataEvent(code, params)
        }

        val interceptor = getDslLayoutInterceptorV2(moduleData, holder)
        // With no factory the chain keeps its earlier interceptors; with one, the DSL URLs are
        // registered and the factory replaces them.
        interceptor?.also {
            val bindingsHolder = layoutConfig?.bindingsHolder
            bindingsHolder?.registerDslUrls(moduleData)

            getLayoutExtra()?.let { chain ->
                chain.clearInterceptors()
                chain.addInterceptor(interceptor)
            }
        }

        getLayoutExtra()?.also {
            onLayoutExtraReady(it)
        }

        // Binding comes after the chain is set up.
        bindData(moduleData)
    }

    /**
     * 绑定数据
     * @param data Any?
     */
    protected open fun bindData(data: Any?) {
        this.data = data
        (headerBinder as? LegoItemHeader)?.let { header ->
            header.moduleData = resolveHeaderAttributes(data)
        }
        show()
    }

    private fun resolveHeaderAttributes(data: Any?): Map<*, *>? {
        // Header attributes come from extraAttribute, not from data; data only gates them, and
        // null or an empty list clears the header.
        if (data == null) return null
        if (data is List<*> && data.isEmpty()) return null
        return extraAttribute.attributes as Map<*, *>?
    }

    /**
     * 通过 LayoutConfig 获取 DSL 布局拦截器
     * @param data Any?
     */
    @Deprecated("不再建议使用, 请使用 getDslLayoutInterceptorV2")
    protected open fun getDslLayoutInterceptor(data: Any?): ViewHolderFactory? {
        return layoutConfig?.bindingsHolder?.createLegacyCard(support, data, key)
    }

    /**
     * 通过 LayoutConfig 获取 DSL 布局拦截器 (V2)
     */
    protected open fun getDslLayoutInterceptorV2(data: Any?, dataSourceHolder: DataSourceHolder? = null): ViewHolderFactory? {
        if (!isFlagEnabled("lego_opt_dsl_data_source")) {
            // With the flag off, the deprecated path is used and dataSourceHolder is dropped.
            return getDslLayoutInterceptor(data)
        }

        return layoutConfig
                ?.bindingsHolder
                ?.createCardWithCallback(support, data, key, dataSourceHolder)
    }

    override fun onCreateViewHolder(structure: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, structure: Int) {
    }

    /**
     * Example: a list of 3 gives 3, a map gives 1, and null or any other type gives 0.
     */
    override fun getItemCount(): Int {
        data?.also {
            if (it is List<*>) {
                return it.size
            } else if (it is Map<*, *>) {
                return 1
            }
        }

        return 0
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        if (position < 0) {
            return
        }

        if (getItemCount() <= 0) {
            return
        }
        // Example: with 3 rows, position 3 stops here; for a map only position 0 passes, and the
        // whole map is reported.
        if (getItemCount() <= position) {
            return
        }
        data?.also {
            if (it is List<*>) {
                layoutConfig?.bindingsHolder?.reportTrack(it[position])
            } else if (it is Map<*, *>) {
                layoutConfig?.bindingsHolder?.reportTrack(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels work held by the scope shared with the card factories.
        support.cancel()
    }

    /**
     * Called on every refresh, even when no new interceptor was installed.
     */
    protected open fun onLayoutExtraReady(layoutExtra: LayoutInterceptorChain) {
    }
}
