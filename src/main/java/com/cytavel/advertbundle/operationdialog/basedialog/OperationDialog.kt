/*
 * Base for operation popups that ties a dialog and a push view to the host's lifecycle and reports
 * tracking events. On construction it registers itself as a lifecycle observer on the context,
 * posting to the main thread when built on another thread. On ON_DESTROY it dismisses dialog and
 * actionPush and cancels coroutineSupport. Subclasses supply loadDialog and the UbtModel. Each
 * report method builds its parameter map in a fixed order: businessInfo from extras, then caller
 * params, then source fields, so later entries overwrite equal keys.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.bundlelibrary.scope.ScopeHolder

/**
 * 运营弹窗
 * Mode: 普通 & TCP
 */
abstract class OperationDialog(var context: Context): LifecycleObserver {

    val sourceKey = "source"
    val tcpSource = "tcp"
    val defaultSource = "default"
    val businessIdKey = "businessId"

    companion object {

        const val MODE_DEFAULT = 0
        const val MODE_TCP = 1

        const val BUSINESS_INFO_KEY = "businessInfo"
        const val CONTENT_ID_KEY = "contentId"
    }

    /**
     * Values other than MODE_DEFAULT and MODE_TCP add no source fields.
     */
    var sourceMode = MODE_DEFAULT
    var msgContent: MsgContentModel? = null

    val coroutineSupport: ScopeHolder by lazy { ScopeHolder() }

    /**
     * Runs inside the base constructor, before subclass property initializers, so an override must
     * not read subclass fields.
     */
    protected var ubtModel = createUbtModel()
    var extras:Bundle? = null
    var pageInfo: UbtPage? = null
    var selectedIndex = -1
    var eventTag: String? = null
    var actionPush: ActionPush? = null
    var dialog: BaseOperationDialog? = null

    init {
        // If context is not a LifecycleOwner the cast throws and is only printed, so onDestroy is
        // then never called automatically.
        try {
            if(Looper.myLooper() == Looper.getMainLooper()){
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                // 生命周期观察者只能在主线程注册
                Handler(Looper.getMainLooper()).post {
                    // The posted block runs after the constructor's try has finished, so it needs
                    // its own catch.
                    try {
                        (context as LifecycleOwner).lifecycle.addObserver(this)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e:Throwable){
            e.printStackTrace()
        }
    }

    abstract fun loadDialog(callback: OperationDialogCallback? = null)


    protected abstract fun createUbtModel(): UbtModel

    protected fun addPageViewEvent(params: HashMap<String, String>?= null){
        val map = HashMap<String,String>()
        extras?.let {
            if(it.containsKey(BUSINESS_INFO_KEY)){
                // The stored value must be a HashMap<String, String>; it is merged first, so
                // params and source keys override it.
                map.putAll(it.getSerializable(BUSINESS_INFO_KEY) as HashMap<String, String>)
            }
        }

        if(params != null) {
            map.putAll(params)
        }

        // Example: with MODE_TCP and businessId "7", source=tcp and businessId=7 replace any
        // earlier values for those keys.
        putSourceParams(map)

        // Unlike expose and click, a page view with no pageInfo is dropped rather than given a
        // default page.
        pageInfo?.let { UbtReporter.reportPageView(it.categoryId, it.pageId, map) }
    }

    protected fun addModelExposeEvent(params: HashMap<String, String>?= null){
        val map = HashMap<String,String>()
        extras?.let {
            if(it.containsKey(BUSINESS_INFO_KEY)){
                map.putAll(it.getSerializable(BUSINESS_INFO_KEY) as HashMap<String, String>)
            }
        }

        if(params != null) {
            map.putAll(params)
        }

        putSourceParams(map)

        if(pageInfo == null){
            // The default is stored in pageInfo, so later page views also report against it.
            pageInfo = UbtPage("app_home_new", "platform", "平台")
        }

        // ubtModel.modelId is passed for both model arguments.
        pageInfo?.let { UbtReporter.reportExpose(it.categoryId, it.pageId, ubtModel.modelId, ubtModel.modelId, map) }
    }


    protected fun addClickBtnEvent(btnId: String?, params: HashMap<String, String>?= null){
        val map = HashMap<String,String>()
        extras?.let {
            if(it.containsKey(BUSINESS_INFO_KEY)){
                map.putAll(it.getSerializable(BUSINESS_INFO_KEY) as HashMap<String, String>)
            }
        }

        if(params != null) {
            map.putAll(params)
        }

        putSourceParams(map)

        if(pageInfo == null){
            pageInfo = UbtPage("app_home_new", "platform", "平台")
        }

        pageInfo?.let { UbtReporter.reportClick(it.categoryId, it.pageId, btnId, map) }
    }


    private fun putSourceParams(ubtParams: HashMap<String, String>) {
        when (sourceMode) {
            MODE_DEFAULT -> {
                ubtParams[sourceKey] = defaultSource
            }
            MODE_TCP -> {
                ubtParams[sourceKey] = tcpSource
                // A null businessId leaves that key out of the map.
                msgContent?.businessId?.let {
                    ubtParams[businessIdKey] = it
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Dismissing here keeps the dialog and push view from outliving the destroyed host, and
        // cancelling ends work started in coroutineSupport.
        dialog?.dismiss()
        actionPush?.dismiss()
        coroutineSupport.cancel()
    }

}
