/*
 * Keeps a page's modules in step with a list of module entities from the network. Each update
 * skips keys flagged by RepeatCrashTracker, removes modules whose keys are gone, converts and adds
 * new ones, refreshes kept ones, then rebuilds an ordered map and list in network order. The
 * lookup methods read that ordered state, so they reflect the latest updateModules call. The
 * manager also follows the hosting activity's lifecycle, passing resume, pause and stop to
 * listeners and tearing every module down on destroy, while one LiveData carries events between
 * modules.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.library.lego.protocol.LifeCycleListener
import com.cytavel.library.lego.protocol.PageBase
import com.cytavel.library.lego.support.LegoAttachCallback
import com.cytavel.library.lego.support.ModulePerformanceTracker
import com.cytavel.library.lego.support.RepeatCrashTracker

/**
 * Abstract base that holds the diffing, ordering and lifecycle logic, while subclasses can react
 * through the empty hooks onModuleRemoved, onPageResume, onPagePause and onModulesUpdated.
 */
abstract class ModuleManager<T : PageBase>(
    val parentView: LegoRecyclerView,
    private var moduleProvider: ModuleConverter<T>
) : LifecycleObserver, ModuleUpdater<T> {

    var fragment: Fragment? = null
    var engine: LegoEngineAdapter? = null
    /**
     * Remembers the last handled lifecycle event, so the same event arriving twice in a row is
     * acted on only once.
     */
    private var lastLifecycleEvent: Lifecycle.Event? = null
    var onDestroyCallback: (() -> Unit)? = null
    /**
     * Created on first use; observeEvents, sendEvent and removeEventObserver all share this single
     * LiveData.
     */
    protected open val eventData by lazy { MutableLiveData<ActionEvent>() }
    protected val lifecycleListeners = mutableListOf<LifeCycleListener>()
    /**
     * With AFTER_MODULE_CREATE, data is bound to each module as it is created or kept. With
     * AFTER_ALL_MODULES_NOTIFY, it is bound only after the new order has been reported through the
     * callback.
     */
    var refreshStrategy = LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE
    protected val context: Context = parentView.context
    protected open var sortOrder = 99
    /**
     * Read as the current module set at the start of each update. Keys are dropped from it in
     * removeModule and it is cleared in onDestroy.
     */
    protected val moduleMap = LinkedHashMap<String, T>()

    /**
     * Null until the first update. Each update replaces it with a fresh map whose order follows
     * the network entities.
     */
    protected var orderedModuleMap: LinkedHashMap<String, T>? = null
    protected var moduleList: MutableList<T>? = null

    /**
     * Only an AppCompatActivity context gets this observer registered. With any other context, the
     * lifecycle methods run only if something else calls them.
     */
    init {
        //在页面上添加生命周期的监听
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
    }

    /**
     * Delegates with refresh set to true, so every kept module gets its refresh() call.
     */
    override fun updateModules(
        modules: MutableList<ModuleEntity>,
        legoDataSource: LegoDataSource,
        currentModulesCallback: (Boolean) -> Unit
    ) {
        // 默认需要更新模块
        updateModules(modules, legoDataSource, true, currentModulesCallback)
    }

    /**
     * 更新当前页面的模块
     */
    override fun updateModules(
        netModules: MutableList<ModuleEntity>,
        legoDataSource: LegoDataSource,
        refresh: Boolean,// 是否需要更新模块
        currentModulesCallback: (Boolean) -> Unit
    ) {
        // Key order from before this update, compared at the end by isModuleListChanged.
        val currentKeyList = arrayListOf<String>()//当前的模块列表
        this.moduleList?.forEach {
            currentKeyList.add(it.key)
        }
        //原始的网络数据
        val newModules = arrayListOf<ModuleEntity>()
        // The page key comes from the first entity only. An empty list gives an empty key.
        val pageKey = getPageKeyFrom(netModules)

        //需要跳过的网络数据
        val ignoredCrash: HashSet<String>? = RepeatCrashTracker.collectDegradedKeys(context, pageKey)

        //跳过之后需要执行的网络数据
        if (ignoredCrash.isNullOrEmpty()) {
            // No degraded keys, so every network entity is used as is.
            newModules.addAll(netModules)
        } else {
            LegoLog.logLazy { "LegoProtect 被忽略的模块 $ignoredCrash" }
            netModules.forEach {
                // Entities whose key was flagged by the crash tracker are left out of the whole
                // update, so an existing module with that key is removed below.
                if (!ignoredCrash.contains(it.moduleKey)) {
                    newModules.add(it)
                }
            }
        }
        //初始化临时的模块
        val tempModuleMap = HashMap<String, T>()
        // Working copy of the current modules. New modules are added to it, and failed or removed
        // ones are taken out of it.
        val currentModules = moduleMap.entries
        currentModules.forEach {
            tempModuleMap[it.key] = it.value
        }
        //需要添加的模块数据
        val modulesToAdd = arrayListOf<ModuleEntity>()
        //原始页面数据
        val currentModulesIsEmpty = currentModules.isEmpty()
        // With no current modules, every entity counts as new and nothing needs removing.
        if (currentModulesIsEmpty) {
            //原始页面为空时走全量更新
            modulesToAdd.addAll(newModules)
        } else {
            val newModuleKeys = arrayListOf<String>()
            //当前还没有的key对应的模块需要新建
            for (moduleEntity in newModules) {
                val keys = tempModuleMap.keys
                val keySet = keys.mapTo(HashSet()) {
                    it
                }
                // Example: current a, b, c and network b, d give d to add, a and c to remove, and
                // b to keep and refresh.
                if (!keySet.contains(moduleEntity.moduleKey)) {
                    modulesToAdd.add(moduleEntity)
                }
            }
            // Entities with a null key are stored as an empty string here, so a current key is
            // removed only if no entity carries it.
            newModuleKeys.addAll(newModules.map { moduleEntity -> moduleEntity.moduleKey ?: "" })
            val removedKeys = arrayListOf<String>()
            tempModuleMap.keys.forEach {
                if (!newModuleKeys.contains(it)) {
                    removedKeys.add(it)
                }
            }
            //移除需要删除的模块
            removedKeys.forEach {
                // removeModule also drops the module from moduleMap, orderedModuleMap and
                // moduleList, and destroys it.
                tempModuleMap.remove(it)?.let { module -> removeModule(module) }
            }
        }
        // When the tracker has ignored modules, each new module that implements LegoAttachCallback
        // gets the context before it is added.
        val needFindContext = RepeatCrashTracker.ignoreModules.size > 0
        //原始的模块更新
        for (moduleEntity in modulesToAdd) {
            // Entities with no key, or ones the converter returns null for, are skipped without
            // notice.
            val key = moduleEntity.moduleKey ?: continue
            val module = moduleProvider.convert(moduleEntity) ?: continue
            tempModuleMap[key] = module

            module.key = key
            // A missing uiVersion falls back to VERSION_1, and a missing needCache falls back to
            // false.
            module.uiVersion = moduleEntity.uiVersion ?: LegoUIVersion.VERSION_1.version
            module.pageKey = pageKey
            module.needCache = moduleEntity.needCache ?: false

            //绑定性能追踪的key
            val performance = ModulePerformanceTracker(
                key,
                moduleEntity.moduleName,
                context,
                pageKey
            )
            module.performance = performance

            if (needFindContext) {//开启了安全模式
                try {//绑定上下文
                    (module as? LegoAttachCallback)?.onAttach(context)
                } catch (e: Exception) {
                    if (LegoLog.isLogEnabled()) {
                        throw e
                    } else {
                        e.printStackTrace()
                    }
                }
            }

            // When logging is on, a failure in addModule is rethrown. Otherwise it is reported,
            // the key is dropped from the working map so the module is left out of the ordered
            // list, and data binding is skipped.
            try {
                addModule(module)
                //设置模块的唯一id
                performance.moduleId = module.id
                //性能监控开始
                performance.onCreateView()
            } catch (e: Exception) {
                if (LegoLog.isLogEnabled()) {
                    throw e
                } else {
                    e.printStackTrace()
                    performance.reportError(e)//性能监控
                }
                tempModuleMap.remove(key)
                continue
            }
            if (refreshStrategy == LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE) {
                refreshModuleData(module, moduleEntity, legoDataSource)
            }
        }
        //需要更新的模块
        if (!currentModulesIsEmpty) {
            // Kept modules are the network entities not queued for adding. needCache is always
            // updated, but refresh() runs only when refresh is true.
            for (module in newModules) {
                if (!modulesToAdd.contains(module)) {
                    val key = module.moduleKey ?: continue
                    val currentModule = tempModuleMap[key] ?: continue
                    currentModule.needCache = module.needCache ?: false
                    if (refresh) {
                        currentModule.refresh()
                    }
                    if (refreshStrategy == LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE) {
                        refreshModuleData(currentModule, module, legoDataSource)
                    }
                }
            }
        }

        //将缓存的module同步到有序的map中 在将map变为列表
        val modules = LinkedHashMap<String, T>()
        // Rebuilds the order from the network list. Keys missing from the working map, from failed
        // conversion or failed addModule, drop out. Example: network b, d with d failed gives the
        // list b.
        newModules.forEach {
            tempModuleMap[it.moduleKey ?: return@forEach]?.let { module ->
                modules[it.moduleKey ?: return@forEach] = module
            }
        }
        orderedModuleMap = modules
        // The list is replaced before the callback, so isModuleListChanged compares the old keys
        // with the new order.
        moduleList = modules.values.toMutableList()
        //布局变更
        currentModulesCallback.invoke(isModuleListChanged(currentKeyList))

        // Binds data for both new and kept modules, after the layout change has been reported.
        if (refreshStrategy == LayoutConfig.DataRefreshStrategy.AFTER_ALL_MODULES_NOTIFY) {
            //原始的模块更新
            newModules.forEach {
                val key = it.moduleKey ?: return@forEach
                val currentModule = tempModuleMap[key] ?: return@forEach
                refreshModuleData(currentModule, it, legoDataSource)
            }
        }
        //保存被忽略的模块
        RepeatCrashTracker.saveDegraded(context, ignoredCrash, pageKey)
        //通知子类
        onModulesUpdated()
    }

    /**
     * For a HashMap payload, this takes out the "items" entry and returns it, changing moduleData
     * itself. Any other Map type, or a non-map, gives null.
     */
    private fun extractItems(page: ModuleEntity): Any? {
        return if (page.moduleData is Map<*, *>) {
            val data = (page.moduleData as? HashMap<*, *>)
            data?.let { (it as MutableMap<String, Any?>).remove("items") }
        } else {
            null
        }
    }

    /**
     *判断模块列表中是否有变化
     */
    private fun isModuleListChanged(list: List<String>?): Boolean {
        // Reports a change when the sizes differ or any position holds a different key. Example:
        // a, b before and b, a now gives true.
        val preLen = list?.size ?: 0
        val currentLen = moduleList?.size ?: 0
        if (preLen != currentLen) {
            return true
        }
        if (preLen > 0) {
            for (i in 0 until preLen) {
                val oldKey = list?.get(i)
                // A null old key never counts as a change.
                if (oldKey != null && oldKey != moduleList?.get(i)?.key) {
                    LegoLog.log("legolego", "列表变了", oldKey)
                    return true
                }
            }
        }
        return false
    }

    private fun getPageKeyFrom(moduleList: List<ModuleEntity>): String {
        return if (moduleList.isNotEmpty()) {
            moduleList[0].pageKey ?: ""
        } else {
            ""
        }
    }

    /**
     * Returns null before the first update or when the key is absent.
     */
    open fun getModuleByKey(key: String): T? {
        return orderedModuleMap?.get(key)
    }

    /**
     * Linear search by id, returning the first match.
     */
    open fun getModuleById(id: Int): T? {
        return moduleList?.firstOrNull {
            it.id == id
        }
    }

    /**
     * Throws on a position outside the list, and returns null before the first update.
     */
    open fun getModuleAt(position: Int): T? {
        return moduleList?.get(position)
    }

    /**
     * Returns -1 when no module has the same id, and null before any list exists.
     */
    open fun indexOfModule(module: T): Int? {
        return moduleList?.indexOfFirst {
            it.id == module.id
        }
    }

    open fun getLastModule(): T? {
        return moduleList?.takeIf {
            it.isNotEmpty()
        }?.last()
    }

    open fun modulesSize(): Int {
        return moduleList?.size ?: 0
    }

    /**
     * Walks the modules in network order, and does nothing before the first update.
     */
    open fun forEachModule(action: (Map.Entry<String, T>) -> Unit) {
        orderedModuleMap?.forEach {
            action(it)
        }
    }

    /**
     * Sets the DSL url and tracking params before binding, and times the binding through the
     * module's performance tracker. When logging is off, an exception is recorded as a draw error
     * and the rest of the update goes on.
     */
    private fun refreshModuleData(
        module: T,
        moduleEntity: ModuleEntity,
        legoDataSource: LegoDataSource
    ) {
        module.dslUrl = moduleEntity.dslUrl ?: ""
        module.trackParam = moduleEntity.trackParam
        val performance = module.performance
        performance?.onDrawStart()
        //绑定数据
        try {
            dispatchModuleData(moduleEntity, module, legoDataSource)
            module.afterDataRefresh()
            performance?.onDrawEnd()
        } catch (e: Exception) {
            if (LegoLog.isLogEnabled()) {
                throw e
            } else {
                e.printStackTrace()
                performance?.onDrawException(e)
            }
        }
    }

    private fun dispatchModuleData(
        moduleEntity: ModuleEntity,
        module: T,
        legoDataSource: LegoDataSource
    ) {
        // Type 2 gets the raw payload. Type 3 gets only its items list, with the other keys stored
        // as attributes. Any other type gets the raw payload.
        when (moduleEntity.moduleType) {
            2 -> module.onDataRefresh(
                moduleEntity.moduleData,
                legoDataSource
            )
            // extractItems runs first, so the attributes map no longer holds "items".
            3 -> {
                val items = extractItems(moduleEntity)
                module.extraAttribute.attributes =
                    (moduleEntity.moduleData as? HashMap<*, *>)
                module.onDataRefresh(items, legoDataSource)
            }
            else -> module.onDataRefresh(moduleEntity.moduleData, legoDataSource)
        }
    }

    /**
     * Passes resume to every listener, then to the subclass hook.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        if (lastLifecycleEvent == Lifecycle.Event.ON_RESUME) {
            return
        }
        lastLifecycleEvent = Lifecycle.Event.ON_RESUME
        lifecycleListeners.forEach {
            it.onResume()
        }
        onPageResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (lastLifecycleEvent == Lifecycle.Event.ON_PAUSE) {
            return
        }
        lastLifecycleEvent = Lifecycle.Event.ON_PAUSE
        lifecycleListeners.forEach {
            it.onPause()
        }
        onPagePause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Unlike pause and resume, stop reaches only the listeners, with no subclass hook.
        if (lastLifecycleEvent == Lifecycle.Event.ON_STOP) {
            return
        }
        lastLifecycleEvent = Lifecycle.Event.ON_STOP
        lifecycleListeners.forEach {
            it.onStop()
        }

    }

    /**
     * Unregisters from the activity, detaches each module's event observer, then detaches and
     * destroys every module before clearing all three collections and running onDestroyCallback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        if (lastLifecycleEvent == Lifecycle.Event.ON_DESTROY) {
            return
        }
        lastLifecycleEvent = Lifecycle.Event.ON_DESTROY
        (context as? AppCompatActivity)?.lifecycle?.removeObserver(this)

        moduleMap.values.forEach {
            val observer = it.eventObserver
            if (observer != null) {
                removeEventObserver(observer)
            }
            it.onDetachPage()
            it.onDestroy()
        }
        orderedModuleMap?.clear()
        moduleList?.clear()
        moduleMap.clear()
        onDestroyCallback?.invoke()
    }

    /**
     * 注册事件的接受者
     */
    fun observeEvents(observer: Observer<ActionEvent>) {
        // Subscriptions are tied to the activity's lifecycle. With any other context the observer
        // is never registered.
        if (context is AppCompatActivity) {
            try {
                eventData.observe(context as LifecycleOwner, observer)
            } catch (e: Exception) {
                if (LegoLog.isLogEnabled()) {
                    throw e
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 对事件进行转发
     */
    fun sendEvent(action: String, bundle: Bundle? = null) {
        // LiveData requires setValue to be called on the main thread, and observers receive only
        // the latest value.
        eventData.value = ActionEvent(action, bundle)
    }

    /**
     * 移除事件的接受者
     */
    private fun removeEventObserver(observer: Observer<ActionEvent>) {
        // When logging is off, failures are printed and reported instead of thrown.
        try {
            eventData.removeObserver(observer)
        } catch (e: Exception) {
            if (LegoLog.isLogEnabled()) {
                throw e
            } else {
                e.printStackTrace()
                Analytics.report(e)
            }
        }
    }

    /**
     * Removes the module by key from all three collections, then calls the subclass hook and the
     * engine, and finally detaches and destroys the module.
     */
    protected open fun removeModule(module: T) {
        val key = module.key
        LegoLog.log("legolego", "删除模块", key)
        moduleMap.remove(key)

        orderedModuleMap?.remove(key)

        val currentList = moduleList
        val position = currentList?.indexOfFirst {
            it.key == key
        } ?: -1
        // Guards against a missing key or a list that does not exist yet.
        if (position >= 0 && position < (currentList?.size ?: 0)) {
            currentList?.removeAt(position)
        }

        onModuleRemoved(module)
        engine?.onModuleDetached(module)
        module.onDetachPage()
        module.onDestroy()
    }

    protected open fun onModuleRemoved(module: T) {

    }

    protected open fun onPageResume() {

    }

    protected open fun onPagePause() {

    }

    protected open fun onModulesUpdated() {

    }
}
