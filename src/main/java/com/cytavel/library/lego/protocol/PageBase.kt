/*
 * Common contract shared by LegoPage and LegoPageController. It merges lifecycle, data refresh and
 * refresh callbacks with keys and an id, an ActionEvent LiveData with its observer, DSL and
 * version strings, tracking, draw performance and extra attributes. The two deprecated hooks have
 * empty defaults, so implementers need not override them.
 */
package com.cytavel.library.lego.protocol

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.library.lego.core.ExtraAttribute
import com.cytavel.library.lego.engine.support.ModuleDrawListener
import com.cytavel.library.lego.support.LegoLayoutHelper

interface PageBase : PageLifeCycle, DataRefresher, RefreshCallbacks {

    fun afterDataRefresh()

    @Deprecated("下沉到item级")
    fun pageLevelCallback(){}

    @Deprecated("下沉到item级")
    fun pageLevelHook(){}

    var pageKey:String

    var key:String

    var id: Int

    var extension: LegoLayoutHelper?

    var eventData: MutableLiveData<ActionEvent>?

    var eventObserver: Observer<ActionEvent>?

    var uiVersion : String
    //获取模块url的值
    var dslUrl : String

    var trackParam: Any?


    var performance: ModuleDrawListener?

    var extraAttribute: ExtraAttribute



}
