package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页权限监听接口，用于接收首页权限相关通知
 */
interface HomePermissionListener {

    /**
     * 首页所有权限均已允许
     */
    fun onAllHomePermissionAllowed(context: Context)

    /**
     * 定位权限已允许
     */
    fun onLocationPermissionAllowed(context: Context)

    /**
     * 定位权限已禁止
     */
    fun onLocationPermissionDenied(context: Context)

    /**
     * 外部存储权限已允许
     */
    fun onExternalStoragePermissionAllowed(context: Context)

    /**
     * 外部存储权限已禁止
     */
    fun onExternalStoragePermissionDenied(context: Context)

    /**
     * 手机状态权限已允许
     */
    fun onPhoneStatePermissionAllowed(context: Context)

    /**
     * 手机状态权限已禁止
     */
    fun onPhoneStatePermissionDenied(context: Context)

    /**
     * 用户禁止
     */
    fun onUserDenied(context: Context)
}
