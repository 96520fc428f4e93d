/*
 * A page module that always renders exactly one row backed by a DSL card. onDataRefresh builds the
 * card factory from the layout config, makes it the only interceptor in a lazily created chain and
 * calls onLayoutExtraReady, then binds and shows the data. Tracking for the whole data object is
 * reported either at binding time or on a valid exposure, depending on a switch tied to the page
 * key. The valid-exposure rate can be read from a map in the data.
 */
package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.util.containsText
import com.cytavel.library.lego.util.isFlagEnabled
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutInterceptorChain
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.ViewHolderFactory
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 简单的模块
 *
 * 用于辅助开发简单的单一视图
 */
open class SimpleLegoModule : LegoPage() {

    /**
     * 模块的数据源 可能是SimpleCard可以接受的数据类型
     */
    //持有数据源
    protected var data: Any? = null

    /**
     * Created on first use and then reused, so each refresh clears and refills the same chain.
     */
    private var layoutExtra: LayoutInterceptorChain? = null

    protected var support: LayoutScope = LayoutScope()

    /**
     * 返回的是仅一个元素的简单布局
     */
    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    /**
     * 获取layoutExtra
     * @return LayoutInterceptorChain
     */
    override fun getLayoutExtra(): LayoutInterceptorChain {
        if (layoutExtra == null) {
            layoutExtra = LayoutInterceptorChain()
        }

        return layoutExtra!!
    }

    /**
     * 刷新数据
     * @param moduleData Any? 模块数据
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        /**
         * 以下代码支持 LayoutConfig 直接配置
         */
        /// -- 开始拦截 --///
        val holder = DataSourceHolder()
        holder.dataSource = legoDataSource
        // Lets the card send events back through sendDataEvent.
        holder.callback = { code, params -> sendDataEvent(code, params) }
        // When no factory is built, the chain keeps whatever interceptors it already had.
        getDslLayoutInterceptorV2(moduleData, holder)?.also { factory ->

            layoutConfig?.bindingsHolder?.registerDslUrls(moduleData)

            getLayoutExtra()?.let {
                it.clearInterceptors()
                it.addInterceptor(factory)
            }
        }
        getLayoutExtra()?.also {
            onLayoutExtraReady(it)
        }
        /// -- 结束拦截 --///

        bindData(moduleData)
    }

    /** 绑定数据
     *
     * @param data Any?
     */
    protected open fun bindData(data: Any?) {
        this.data = data
        // Exactly one of this call and onValidExpose reports, decided by the same switch; when
        // this one does, each call to bindData reports again.
        if (isExposeOnDataReady()) {
            reportData()
        }
        show()
    }
    // 配置开关：是否在数据就绪时就上报曝光（关闭则在 onValidExpose 时上报）
    private fun isExposeOnDataReady(): Boolean {
        return containsText("exposeDynamicWhenDataReadyV2", pageKey)
    }

    /**
     * 通过 LayoutConfig 获取 DSL 布局拦截器
     * @param data Any?
     */
    @Deprecated("不再建议使用")
    protected open fun getDslLayoutInterceptor(data: Any?): ViewHolderFactory? {
        return layoutConfig?.bindingsHolder?.createLegacyCard(support, data, key)
    }

    /**
     * 通过 LayoutConfig 获取 DSL 布局拦截器 (V2)
     */
    protected open fun getDslLayoutInterceptorV2(data: Any?, dataSource: DataSourceHolder? = null): ViewHolderFactory? {
        if (!isFlagEnabled("lego_opt_dsl_data_source")) {
            // With the flag off, the deprecated factory is used and dataSource is ignored.
            return getDslLayoutInterceptor(data)
        }
        return layoutConfig?.bindingsHolder?.createCardWithCallback(support, data, key, dataSource)
    }

    override fun onCreateViewHolder(structure: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, structure: Int) {

    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Reports on each call when the switch is off.
        if (!isExposeOnDataReady()) {
            reportData()
        }
    }

    companion object {
        private const val VALID_EXPOSE_RATE_KEY = "validExposeRate"
    }

    /**
     * 从数据中读取有效曝光比例, 非正数取 0.5, 超过 1 取 1
     */
    override fun getValidExposeRate(): Float? {
        // Example: a value of 0 or -2 gives 0.5, 1.5 gives 1, and 0.3 stays 0.3; if no value can
        // be read, the result is null.
        val rate = readValidExposeRate() ?: return null
        return when {
            rate <= 0f -> 0.5f
            rate > 1f -> 1f
            else -> rate
        }
    }

    private fun readValidExposeRate(): Float? {
        return try {
            // Data that is not a map gives null; the value goes through toString, so numbers and
            // numeric strings both parse, and a failed parse is caught and returns null.
            val map = data as? Map<String, Any?> ?: return null
            map[VALID_EXPOSE_RATE_KEY]?.toString()?.toFloat()
        } catch (e: Exception) {
            null
        }
    }

    private fun reportData() {
        layoutConfig?.bindingsHolder?.reportTrack(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels work held by the scope given to the card factories.
        support.cancel()
    }

    protected open fun onLayoutExtraReady(layoutExtra: LayoutInterceptorChain) {

    }
}
