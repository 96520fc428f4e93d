/*
 * Shows a card whose content arrives through ActionEvents rather than direct data. Once attached
 * to a page, it registers itself as the event observer and reacts only to events whose action
 * equals its key. On a matching event it builds a view holder factory from the event data through
 * the layout config's bindingsHolder and installs it as the sole interceptor of its layout chain.
 * It then stores the data and notifies. It reports zero items without data and one item with data,
 * and its coroutine scope, which is handed to the created card, is cancelled on destroy.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutInterceptorChain
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.ViewHolderFactory
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 依赖卡片, 监听 action 与卡片 key 相同的事件, 以事件 data 作为卡片数据
 */
open class DependCard : LegoPage(), Observer<ActionEvent> {

    protected var scope = LayoutScope()
    protected var data: Any? = null

    override fun onChanged(t: ActionEvent?) {
        handleActionEvent(t)
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    private var layoutExtra: LayoutInterceptorChain? = null
    override fun getLayoutExtra(): LayoutInterceptorChain {
        if (layoutExtra == null) {
            layoutExtra = LayoutInterceptorChain()
        }

        return layoutExtra!!
    }

    override fun onDataRefresh(data: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(data, legoDataSource)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        eventObserver = this
    }

    open fun handleActionEvent(t: ActionEvent? ) {
        if (t?.action == key) {
            populate(t.data)
        }
    }

    private fun populate(data: Any?) {
        // Null data clears the card: refreshData(null) drops the item count to 0 and leaves the
        // interceptor chain untouched.
        if (data == null) {
            refreshData(null)
            return
        }

        val multiObjectHolder = DataSourceHolder()
        multiObjectHolder.dataSource = LegoDataSource.NET_DATA_SOURCE
        // Events raised by the built card are forwarded to sendDataEvent with their name and
        // payload.
        multiObjectHolder.callback = { eventName, data -> sendDataEvent(eventName, data) }

        val interceptor = buildInterceptor(data, multiObjectHolder)
        if (interceptor != null) {
            layoutConfig?.bindingsHolder?.registerDslUrls(data)
            getLayoutExtra().apply {
                // Clearing first keeps only the interceptor from the latest event, while a null
                // interceptor leaves the previous one in place.
                clearInterceptors()
                addInterceptor(interceptor)
            }
        }

        getLayoutExtra()?.let {
            onLayoutExtraReady(it)
        }

        refreshData(data)
    }

    protected open fun onLayoutExtraReady(layoutExtra: LayoutInterceptorChain) {

    }

    protected open fun refreshData(data: Any?) {
        // isChange is read before data is replaced, so it is true only when both the old and the
        // new data are non-null: the first event with data gives false, and a second one gives
        // true.
        val isChange = data != null && this.getItemCount() > 0
        this.data = data
        syncDataToHelper()
        safeNotifyChange(isChange)
    }

    protected open fun buildInterceptor(data: Any?, multiObjectHolder: DataSourceHolder? = null): ViewHolderFactory? {
        return layoutConfig?.bindingsHolder?.createCardWithCallback(scope, data, key, multiObjectHolder)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The holder wraps an empty View and onBindViewHolder binds nothing, so this card itself
        // draws no content.
        return SimpleViewHolder(View(context))
    }

    override fun getItemCount(): Int {
        return if (data == null) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    override fun onValidExpose(firstVisibleItem: Int) {
        super.onValidExpose(firstVisibleItem)
    }

    private fun syncDataToHelper() {
        layoutConfig?.bindingsHolder?.reportTrack(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
