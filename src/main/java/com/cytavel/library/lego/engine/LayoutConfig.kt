/*
 * Holds the settings for one page's layout: column count, spacing, expose checker, refresh and
 * notify strategies, and which layout engine to use. setLayoutMode derives both columnCount and
 * layoutEngine from one integer, and isGridLayout reads columnCount, so the mode should be set
 * before either value is read. Protocol calls from the DSL are passed on to protocolHandler when
 * one is set, and putExtra creates the extras map only when it is first needed.
 */
package com.cytavel.library.lego.engine

import android.content.Context
import com.cytavel.library.lego.engine.pagepreload.LayoutPreloader
import com.cytavel.library.lego.helper.DslDataHelper
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.library.lego.support.expose.AbstractExposeChecker
import com.cytavel.library.lego.support.expose.VerticalExposeChecker

/*************************************
描述：页面配置
 *************************************/
open class LayoutConfig {

    /**
     * 瀑布流列数
     */
    var gridSpan: Int = 2

    /**
     * 事件细化配置
     * @see [com.cytavel.library.lego.helper.DslDataHelper]
     */
    val bindingsHolder = DslDataHelper(this)

    /**
     * 引擎适配器, 处理协议调用
     */
    var protocolHandler: LegoEngineAdapter? = null

    /**
     * 曝光检测器
     */
    var exposeChecker: AbstractExposeChecker = VerticalExposeChecker()

    /**
     * 额外信息
     */
    var extras: HashMap<String, Any?>? = null

    /**
     * 设置布局模式
     * 个位为列数, 十位为 2 时使用瀑布流
     */
    fun setLayoutMode(mode: Int) {
        // The ones digit is the column count: mode 21 gives 1 column, while mode 20 gives 0, which
        // isGridLayout treats as not a grid.
        columnCount = mode % 10
        // Integer division takes the tens digit, and only a value of exactly 2 picks STAGGER_RV:
        // 20 or 21 stagger, but 0, 2 or 12 keep V_LAYOUT, and 120 gives 12, so it also falls back
        // to V_LAYOUT.
        layoutEngine = if (mode / 10 == 2)
            LayoutEngine.STAGGER_RV else
            LayoutEngine.V_LAYOUT
    }

    /**
     * 是否是网格布局的情况
     * 瀑布流为 0, 网格布局不能为0
     */
    val isGridLayout: Boolean get() = columnCount != 0

    /**
     * 列数, 不为 0 时认为是网格布局
     * 瀑布流模式下为 0
     */
    var columnCount: Int = 2

    /**
     * 刷新策略
     */
    var refreshStrategy: DataRefreshStrategy = DataRefreshStrategy.AFTER_MODULE_CREATE

    /**
     * 通知策略
     */
    var notifyStrategy: ModuleNotifyStrategy = ModuleNotifyStrategy.AFTER_CREATE

    /**
     * 页面模块与模块之间的间距
     */
    var itemSpacing: Float = 16f

    /**
     * 页面间距
     */
    var pageSpacing:Int? = null

    /**
     * 行之间间隔
     */
    var lineSpacing: Float = 12f

    /**
     * 底部间距
     */
    var footerSpacing:Int? = null

    /**
     * 布局引擎
     */
    var layoutEngine: LayoutEngine = LayoutEngine.V_LAYOUT

    /**
     * 曝光回调
     */
    var exposeListener: LayoutPreloader? = null

    /**
     * 协议处理
     */
    open fun onDslCallNativePro(
        method: String? = "",
        params: Map<String, Any>,
        notifier: Notifier
    ) {
        // With no handler set, the call is dropped without any effect; otherwise method, params
        // and notifier are passed through unchanged.
        protocolHandler?.run {
            onDslCallNativePro(
                method = method,
                params = params,
                notifier = notifier
            )
        }
    }

    /**
     * 注入额外参数
     */
    fun putExtra(key: String?, value: Any?) {
        // Null or empty keys are ignored, so nothing is stored for them.
        if (key.isNullOrEmpty()) return
        // Until the first valid put, extras stays null, so readers must handle null; putting a
        // duplicate key overwrites the earlier value.
        val tempExtras = extras ?: HashMap()
        tempExtras[key] = value
        extras = tempExtras
    }

    /**
     * 判断 url 是否被拦截处理
     */
    @Deprecated("不再建议走此方法, 会迁移到事件传递中")
    open fun interceptStartUrl(
        context: Context?,
        url: String?,
        source: String? = "",
        extra: Any? = null
    ): Boolean {
        // By default no url is intercepted; a subclass returns true to claim the url.
        return false
    }

    /**
     * 页面数据刷新策略
     */
    enum class DataRefreshStrategy {
        AFTER_MODULE_CREATE, //每个模块创建完成后刷新一次
        AFTER_ALL_MODULES_NOTIFY //所有模块创建完成并通知第一次后刷新一次
    }

    /**
     * 模块通知时机: 创建时或创建后
     */
    enum class ModuleNotifyStrategy {
        AFTER_CREATE, //创建时通知
        AFTER_MODULES_ALL_CREATE //创建后再通知
    }

    /**
     * 布局引擎
     */
    enum class LayoutEngine {
        V_LAYOUT, STAGGER_RV
    }

    /**
     * MODE_STAGGER equals the tens digit that setLayoutMode checks before choosing STAGGER_RV.
     */
    companion object {
        const val MODE_STAGGER = 2
        const val MODE_DEFAULT = 0
    }
}
