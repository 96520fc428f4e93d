/*
 * Serves as an open base for page modules that implement PageBase. Attach calls hand it the host
 * ViewGroup, Fragment and arguments; three flags track refresh and load-more state; actions go out
 * through eventData to whoever observes it. Call onAttachPage before inflateView or any caching,
 * because context is set only there and the preference store is looked up from it. Cached values
 * go to a per-module preference store, with Gson turning objects into JSON strings and back.
 */
package com.cytavel.library.lego.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.util.TrackIdUtils
import com.cytavel.library.lego.engine.support.ModuleDrawListener
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LifeCycleListener
import com.cytavel.library.lego.protocol.PageBase
import com.cytavel.library.lego.support.LegoLayoutHelper
import com.cytavel.publicbundle.preference.PreferenceHelper

/**
 * lego模块的基类，业务自定义模块可以选择继承此类
 */
@Suppress("UNCHECKED_CAST")
open class LegoModule : PageBase {
    override var id: Int = 0
    override var performance: ModuleDrawListener? = null
    override var key: String = ""
    override var dslUrl: String = ""
    override var pageKey: String = ""
    override var uiVersion: String = ""
    override var extraAttribute: ExtraAttribute = ExtraAttribute()
    override var lifeCircleListener: LifeCycleListener? = null
    override var trackParam: Any? = null
    override var eventData: MutableLiveData<ActionEvent>? = null
    override var eventObserver: Observer<ActionEvent>? = null
    /**
     * Starts as an empty Bundle, but setArguments can replace it with null.
     */
    var argument: Bundle? = Bundle()
    /**
     * Public because the public inline functions below use it, and inline bodies may only touch
     * public members.
     */
    val gs by lazy { Gson() }

    var context: Context? = null
        /**
         * Written only by onAttachPage, from the parent's context.
         */
        private set
    override var extension: LegoLayoutHelper? = null
    var parent: ViewGroup? = null

    /** 是否已经触发完成刷新事件*/
    var mRefreshComplete = false
    /** 上拉加载更多 */
    var isLoadEnd = false
    var isLoading = false
    /** Fragment对象 */
    protected var parentFragment: Fragment? = null


    /**
     * Puts the module in a state where readyToLoadMore is false until loadEnd, refreshComplete or
     * loadNetError runs.
     */
    private fun markIsLoading() {
        isLoadEnd = false
        isLoading = true
    }

    fun markLoadingData(isLoadingData: Boolean) {
        if (isLoadingData) {
            markIsLoading()
        } else {
            loadEnd()
        }
    }

    override fun refresh() {
        markIsLoading()
    }

    /**
     * 把lego父控件传入
     */
    override fun onAttachPage(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    override fun onAttachFragment(parent: Fragment) {
        this.parentFragment = parent
    }

    /**
     * 设置参数
     */
    override fun setArguments(bundle: Bundle?) {
        this.argument = bundle
    }

    /**
     * 触发一个action事件
     */
    fun sendEvent(action: String) {
        sendEvent(action = action, bundle = null)
    }

    fun sendEvent(action: String, bundle: Bundle?) {
        // Nothing is sent while eventData is null; LiveData's value setter must be called on the
        // main thread.
        eventData?.value = ActionEvent(action, bundle)
    }

    fun sendDataEvent(action: String, mapData: HashMap<String, out Any?>?) {
        eventData?.value = ActionEvent(action, null).apply {
            // Unchecked cast, so observers see the caller's map typed as non-null values.
            data = mapData as HashMap<String, Any>?
        }
    }

    fun callNative(url: String?, data: Any?) {
        if (url == null || url.isBlank()) return
        // Observers receive keys moduleKey, url and data under the action legoCallNative.
        val callNativeMap = hashMapOf<String, Any?>("moduleKey" to key)
        callNativeMap["url"] = url
        callNativeMap["data"] = data
        sendDataEvent("legoCallNative", callNativeMap)
    }

    fun callNativeByPath(path: String?, data: Any?) {
        if (path == null || path.isBlank()) return
        val schemeUrl =
            if (path.startsWith("/")) "legoCallNative://app.example$path"
            else "legoCallNative://app.example/$path"
        callNative(schemeUrl, data)
    }


    override fun refreshComplete() {
        mRefreshComplete = true
        isLoadEnd = true
        isLoading = false
    }

    override fun loadEnd() {
        isLoadEnd = true
        isLoading = false
    }

    //恢复状态
    open fun revertStatus() {
        // All three flags end up false, so readyToLoadMore stays false until a later load
        // finishes.
        resetRefresh()
        isLoadEnd = false
        isLoading = false
    }

    fun loadNetError() {
        loadEnd()
    }

    /**
     * The empty lifecycle hooks here and below are no-op defaults for subclasses to override.
     */
    override fun onCreate() {

    }

    override fun resetRefresh() {
        mRefreshComplete = false
    }

    override fun afterDataRefresh() {

    }

    /**
     * Converts by a JSON round trip, so any Gson-serializable value, such as a map, can become T.
     * Reified T lets the TypeToken keep generic arguments like List<Item>. It returns null for a
     * null receiver or any conversion error.
     */
    inline fun <reified T> Any?.toDataClass(): T? {
        if (this == null) {
            return null
        }
        return try {
            val json = gs.toJson(this)
            val type = object : TypeToken<T>() {}.type
            gs.fromJson<T>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    protected fun <T> jsonToModuleObj(moduleObj: Any?, clazz: Class<T>) =
        TrackIdUtils.jsonObjToObj(moduleObj, clazz)

    protected fun <T> jsonToModuleList(moduleObj: Any?, clazz: Class<T>): ArrayList<T> =
        TrackIdUtils.jsonObjToList(moduleObj, clazz)

    /**
     * 加载布局文件
     */
    fun inflateView(layoutId: Int): View {
        // Inflates with no root, so the layout's root layout params are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null)
    }

    /**
     * 获得模块专用SharedPreferences
     */
    fun getModuleSp(): PreferenceHelper? {
        val validContext = getValidContext() ?: return null
        // The store name joins pageKey and key directly, for example "home" and "banner" give
        // "homebanner".
        return PreferenceHelper.getInstance(validContext, pageKey + "" + key)
    }

    /**
     * 获取可用的Context对象，如果不存在或者Activity已经finish了返回null
     */
    fun getValidContext(): Context? {
        val validContext = context ?: return null
        if (validContext is Activity && validContext.isFinishing) {
            return null
        }
        return validContext
    }

    /**
     * 缓存String字符串，支持用户指定cacheKey
     */
    fun cacheString(cacheKey: String, str: String?) {
        if (str == null) {
            return
        }
        // The value is dropped silently when there is no valid context.
        getModuleSp()?.putString(cacheKey, str)
    }

    /**
     * 获取String在SP中的值
     */
    fun getCachedString(cacheKey: String): String? {
        return getModuleSp()?.getString(cacheKey)
    }

    /**
     * 使用Gson将对象序列化为json缓存
     */
    fun cacheJson(cacheKey: String, any: Any?) {
        if (any == null) {
            return
        }
        getModuleSp()?.putString(cacheKey, gs.toJson(any))
    }

    /**
     * 获取并反序列化成对应Java对象
     */
    inline fun <reified T> getCachedJson(cacheKey: String): T? {
        return try {
            // Gson returns null when the stored string is absent, and a parse error also yields
            // null.
            gs.fromJson<T>(getModuleSp()?.getString(cacheKey), object : TypeToken<T?>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 缓存本模块数据
     */
    fun cacheModuleData(data: Any?) {
        if (data == null) {
            return
        }
        // needCache defaults to false, so this does nothing unless a subclass turns it on.
        if (!needCache) {
            return
        }
        try {
            // Serialization errors are swallowed, and the previous cached value stays.
            cacheString(moduleDataCacheKey, gs.toJson(data))
        } catch (e: Exception) {

        }
    }

    open fun readyToLoadMore(): Boolean {
        // True only after loading finished and no new load started, for example after loadEnd but
        // not after refresh.
        return isLoadEnd && !isLoading
    }

    /**
     * 获得缓存的本模块数据，支持泛型数据格式
     */
    inline fun <reified T> getCachedModuleData(): T? {
        return try {
            // Reads what cacheModuleData stored under the same key; T must match the type that was
            // cached.
            gs.fromJson<T>(getModuleSp()?.getString(moduleDataCacheKey), object : TypeToken<T>() {}.type)

        } catch (e: Exception) {
            null
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
    }

    override fun onDetachPage() {

    }

    override fun onDestroy() {

    }

    override var needCache: Boolean = false

    companion object {

        const val moduleDataCacheKey = "module_data"
    }
}
