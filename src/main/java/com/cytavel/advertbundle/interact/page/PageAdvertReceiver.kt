/*
 * Wraps one AdvertLoader for a page and caches its ready dialog controllers under random UUID
 * strings. ActivityAdvertManager binds, listens and releases through the loader, and stores or
 * takes controllers through the dialogs map.
 */
package com.cytavel.advertbundle.interact.page

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.AdvertReceiverFactory
import com.cytavel.advertbundle.interact.callback.AdvertController
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.callback.AdvertLoader
import com.cytavel.advertbundle.interact.callback.ExtendedAdvertListener
import java.util.HashMap
import java.util.UUID

class PageAdvertReceiver(context: Context, params: AdvertParams) {

    var controller: AdvertLoader = AdvertReceiverFactory.createReceiver(context, params)
    var dialogs: HashMap<String, AdvertController> = hashMapOf()

    /**
     * Removal means a controller is handed out once; the result is null for an unknown or already
     * used id.
     */
    fun removeDialog(advertId: String): AdvertController? {
        return dialogs.remove(advertId)
    }

    fun firstDialogId(): String? {
        val iterator: MutableIterator<MutableMap.MutableEntry<String, AdvertController>> = dialogs.entries.iterator()
        // Returns whichever key the HashMap iterator yields first, which need not be the oldest,
        // without removing it; the result is null when the map is empty.
        if (iterator.hasNext()) {
            val next: MutableMap.MutableEntry<String, AdvertController> = iterator.next()
            return next.key
        }
        return null
    }

    fun addDialog(dialog: AdvertController): String {
        // 1、生成UUID作为弹窗事件ID；2、存入弹窗控制器
        val uuid = UUID.randomUUID().toString()
        dialogs[uuid] = dialog
        return uuid
    }

    fun bindPage(pageId: String) {
        // 绑定页面
        controller.load(pageId)
    }

    fun unbindPage(pageId: String) {
        // 解绑页面
        controller.dismiss(pageId)
    }

    fun release() {
        // 释放资源
        controller.destroy()
    }

    fun addCallback(callback: AdvertListener) {
        // 添加一个弹窗回调
        controller.setListener(callback)
    }

    fun addBlockingListener(eventType: String, timeout: Long, callback: ExtendedAdvertListener) {
        // 添加一个 阻塞 弹窗回调
        controller.loadWithTimeout(eventType, timeout, callback)
    }

}
