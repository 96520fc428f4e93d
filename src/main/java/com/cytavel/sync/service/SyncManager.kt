package com.cytavel.sync.service

import android.app.Application
import android.content.Context
import com.cytavel.sync.service.model.SyncMessage
import com.sankuai.waimai.router.Router

interface SyncManager {

    /**
     * SDK 初始化方法
     * @param application 宿主application
     */
    fun setup(application: Application)

    /**
     * 接受服务端数据
     * @param syncMessage   服务端数据
     */
    fun reportMsgReceived(syncMessage: SyncMessage)

    /**
     * 初始化方法
     */
    fun initialize(context: Context)

    /**
     * App进入前台
     */
    fun appToForeground()

    /**
     * App进入后台
     */
    fun appToBackground()

    /**
     * 用户登录，更新用户信息
     *
     * @param userInfo 用户信息，唯一标识
     * @return 用户信息是否更新成功
     */
    fun updateUserInfo(userInfo: String): Boolean

    /**
     * 清楚用户信息
     */
    fun clearUserInfo()

    /**
     * 观察登录状态变换
     *
     * @param context 内部注册观察者用
     */
    fun observeLoginServer(context: Context)

    /**
     *  注册push同步监听
     * @param receiviceName 接收方
     * @param bizListener   同步监听
     */
    fun registerBiz(receiviceName: String, bizListener: BizListener)

    /**
     *   反注册push同步监听
     */
    fun unregisterBiz(biz: String)


    /**
     *  添加连接监听器
     *  @param listener 连接监听器
     */
    fun addConnectionListener(listener: SyncConnectListener)

    /**
     *  移除连接监听器
     * @param listener 连接监听器
     */
    fun removeConnectionListener(listener: SyncConnectListener)

    /**
     *  是否连接
     * @return true 连接上了，false为没有连接
     */
    fun isConnected():Boolean

    companion object {
        /**
         * The one sync manager of the process: the implementation registered under
         * "MPaaSSyncManagerImpl", created on first use.
         */
        private val sharedInstance: SyncManager by lazy {
            Router.getService<SyncManager, SyncManager>(SyncManager::class.java, "MPaaSSyncManagerImpl")
        }

        @JvmStatic
        fun getInstance(): SyncManager = sharedInstance
    }
}
