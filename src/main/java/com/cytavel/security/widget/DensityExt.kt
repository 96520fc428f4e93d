/*
 * Kotlin extension properties that convert dp and sp values to pixels and read screen width and
 * height, all delegating to DensityUtil.
 */
package com.cytavel.security.widget

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

val Float.dp: Int
    get() = DensityUtil.dp2px(this)

val Float.sp: Int
    get() = DensityUtil.sp2px(this)

val Int.dp: Int
    get() = DensityUtil.dp2px(this)

val Int.sp: Int
    get() = DensityUtil.sp2px(this)

//获取屏幕宽高
val AppCompatActivity.screenWidth: Int
    get() = DensityUtil.getScreenWidth(applicationContext)

val AppCompatActivity.screenHeight: Int
    get() = DensityUtil.getScreenHeight(applicationContext)

/**
 * requireContext throws IllegalStateException when the fragment is not attached, so read these
 * only while it is.
 */
val Fragment.screenWidth: Int
    get() = DensityUtil.getScreenWidth(requireContext())

val Fragment.screenHeight: Int
    get() = DensityUtil.getScreenHeight(requireContext())
