/*
 * Base class for a page module. A host attaches it to a parent view group, hands it raw data and
 * lifecycle calls, and listens for its actions through a LiveData stream. The host calls
 * onAttachView to supply the context and withData to store the module data. After a load it calls
 * refreshComplete or loadNetError, and the first of these closes a one-shot timing or failure
 * report. Load-more state is kept in isLoading and isLoadEnd. Stored data becomes typed objects by
 * a Gson round trip through JSON.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.adapter.compose.metrics.PerformanceTracker

abstract class BaseView:Observer<ActionEvent>,RefreshLoadController,ModuleDataCallback,ModuleLifecycle{
    var tagName: String? = null
    set(value) {
        if (value != null) {
            log.addParam("moduleName",value)
        }
        field=value
    }

    var _ModuleData: Any?=null
    var bindViewCallBack: ((View) -> Unit)? = null
    var unBindViewCallBack: ((View) -> Unit)? = null

    var context: Context? = null
        private set
    var isLoading = false
    var liveData: MutableLiveData<ActionEvent>? = null
    var mRefreshComplete = false
    var mVisible = false
    var needCache = false
    var parent: ViewGroup? = null
    var onViewCreate: Boolean = false
    private val log = PerformanceTracker(BaseView::class.java.simpleName)
    var argument: Bundle? = Bundle()
    /**
     * 是否支持加载更多
     */
    override val canLoadMore: Boolean
        get() = false
    /**
     * 是否全部加载,默认true，触发一次加载更多屏蔽其他加载更多事件
     */
    var isLoadEnd: Boolean = true
    var viewStyleType = HomeViewStyleEnum.HomepageStyle3_0

    /**
     * The tracker is named after BaseView, so this parameter records which concrete subclass
     * produced each report.
     */
    init {
        log.addParam("simpleName",javaClass.simpleName)
    }

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    override fun setArguments(argument: Bundle?) {
        this.argument = argument
    }

    override fun onDetach() {
        context = null
    }

    override fun onVisibleChange(visible: Boolean) {
        // Only real transitions fire the callbacks. For example, visible values true, true, false
        // call onViewAttach once and then onViewDetach once.
        if (mVisible != visible) {
            if (visible) {
                onViewAttach()
            } else {
                onViewDetach()
            }
            mVisible = visible
        }
    }

    /**
     * 布局信息配置
     */
    override fun layout(): LayoutConfig2 = LayoutConfig2()

    override fun refresh() {

    }

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    fun onEvent(action: String, data: Bundle?) {
        // Does nothing until the host sets liveData. LiveData.setValue must be called on the main
        // thread.
        liveData?.value = ActionEvent(action, data)
    }

    override fun onChanged(t: ActionEvent?) {

    }

    /**
     * 数据刷新完成
     */
    override fun refreshComplete() {
        mRefreshComplete = true
        isLoading = false
        // Resets isLoadEnd to false, so a finished refresh re-enables load more.
        revertStatus()
        // The onViewCreate flag makes the report one-shot. Only the first refreshComplete reports,
        // and none does if loadNetError already set the flag.
        if (!onViewCreate) {
            onViewCreate = true
            onViewCreate()
        }
    }

    /**
     * 加载完毕  没有下一页数据了
     */
    override fun loadEnd() {
        isLoadEnd = true
        isLoading = false
    }

    /**
     * 返回数据异常
     */
    fun loadNetError() {
        // Untagged modules report nothing and leave the flag unset. A later refreshComplete can
        // then still run onViewCreate.
        if (!TextUtils.isEmpty(tagName) && !onViewCreate) {
            log.report("homepage_module_failure")
            onViewCreate = true
        }
    }

    /**
     * 重置刷新完成状态
     */
    override fun resetRefresh() {
        mRefreshComplete = false
    }

    /**
     * 加载更多异常、加载更多重置  恢复加载更多原始状态
     */
    open fun revertStatus() {
        isLoadEnd = false
        isLoading = false
    }

    private fun onViewCreate() {
        if (!TextUtils.isEmpty(tagName)) {
            log.logTime("${javaClass.simpleName} refreshComplete")
            log.report("homepage_module_performance")
        }
    }

    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {
    }

    override fun onDestroy() {

    }

    override fun onViewAttach() {

    }

    override fun onViewDetach() {

    }

    fun requireAppcompatActivity(): AppCompatActivity {
        // Checks the context itself and then at most one ContextWrapper level. Otherwise the final
        // cast throws when the context is not an AppCompatActivity.
        return if (context is AppCompatActivity) {
            context as AppCompatActivity
        } else if (context is ContextWrapper && (context as ContextWrapper).baseContext is AppCompatActivity) {
            (context as ContextWrapper).baseContext as AppCompatActivity
        } else {
            requireNotNull(context as AppCompatActivity)
        }
    }

    /**
     * 触发加载更多
     */
     override fun loadMore() = Unit

    override fun onDataRefresh() = Unit

    override fun withData(data: Any?){
        _ModuleData = data
    }

    /**
     * Untagged instances of the same class share one key.
     */
    fun getCacheKey() = tagName ?: javaClass.simpleName

    /**
     * Serializes the stored data to JSON and parses it back as T. The anonymous TypeToken keeps
     * the generic arguments of the reified T, such as List<Item>. Returns null when no data is
     * stored or conversion fails; failures are only printed.
     */
    inline fun <reified T> getModuleData(): T? {
        var result: T? = null
        try {
            if(_ModuleData != null) {
                val json = gs.toJson(_ModuleData)
                result = gs.fromJson(json,
                    object: TypeToken<T>() {
                    }.type)
            }
        }catch(throwable: Exception) {
            throwable.printStackTrace()
        }
        return result
    }

    /**
     * The same JSON round trip, applied to any receiver. A null receiver gives null.
     */
    inline fun <reified T> Any?.toDataClass(): T? {
        return try {
            if (this != null) {
                val json = gs.toJson(this)
                gs.fromJson(json, object : TypeToken<T>() {
                }.type)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Public because public inline functions may only read public members.
     */
    val gs = Gson();
}
