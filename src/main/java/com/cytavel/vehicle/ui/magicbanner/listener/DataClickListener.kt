/*
 * Receives click data for custom navigation, either as a raw map or as adapter response data, each
 * with the item index. The nested default ignores both.
 */
package com.cytavel.vehicle.ui.magicbanner.listener

import com.cytavel.magiccube.v2.click.net.ResponseData

/**
 * 自定义响应数据的点击
 */
interface DataClickListener {

    /**
     * 自定义跳转优先拦截点击后的数据
     */
    fun onDataClick(data: HashMap<String,Any>, index: Int)
    /**
     * adapter自定义跳转优先拦截点击后的数据
     */
    fun onAdapterClick(adapter: ResponseData, index: Int)


    /**
     * 默认实现
     */
    class DefaultDataClickListener : DataClickListener {
        override fun onDataClick(data: HashMap<String,Any>, index: Int) {

        }
        override fun onAdapterClick(adapter: ResponseData, index: Int) {

        }
    }
}
