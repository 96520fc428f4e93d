/*
 * Declares a callback that receives a ClickEvent when card data changes, plus an open no-op
 * adapter for partial overriding.
 */
package com.cytavel.magiccube.v2.click

/**
 * 卡片数据发生变化的回调
 */
interface AdapterListener {

    /**
     * 当数据发生变化的时候
     *
     * @param adapter 点击事件
     */
    fun onAdapterChanged(adapter: ClickEvent)


    open class AdapterListenerAdapter : AdapterListener {
        override fun onAdapterChanged(adapter: ClickEvent) {
        }
    }
}
