package com.cytavel.library.announcement

import android.content.Context
import retrofit2.Retrofit

//用于初始化公告系统
class AnnouncementConfig constructor(
    val retrofit: Retrofit,  //网络请求使用的Retrofit实例
    var timeout: Long = 3000, //公告轮播间隔
    var callback: ((Context, String) -> Unit)? = null
)
