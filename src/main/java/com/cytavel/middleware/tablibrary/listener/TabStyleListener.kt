/*
 * Takes a string tag and an integer style code; what each code means is left to implementers.
 */
package com.cytavel.middleware.tablibrary.listener

/**
 * 用于切换到对应的样式
 */
interface TabStyleListener {
    fun updateTabStyle(tag: String, tabStyle: Int)
}
