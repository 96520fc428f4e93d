/*
 * Click-url callback whose Boolean result tells the caller whether the url was handled; the open
 * adapter always reports false.
 */
package com.cytavel.magiccube.v2.click

/**
 *  点击事件回调
 */
interface CubeClickListener {
    /**
     * 点击url回调
     * @param url 使用到的url,可以是本地也可以是网络
     * @return 处理完成返回true，否则返回false
     */
    fun onCubeClick(url: String): Boolean

    open class CubeClickListenerAdapter : CubeClickListener {
        override fun onCubeClick(url: String): Boolean {
            return false
        }
    }
}
