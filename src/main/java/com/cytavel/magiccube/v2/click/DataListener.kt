/*
 * Callbacks for a network ResponseData and for updated data maps, with an open adapter in which
 * both methods do nothing.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.net.ResponseData

interface DataListener {
    fun onResponse(adapter: ResponseData)

    fun onDataUpdated(data: HashMap<String, Any>)

    open class DataListenerAdapter : DataListener {
        override fun onResponse(adapter: ResponseData) {
        }

        override fun onDataUpdated(data: HashMap<String, Any>) {
        }

    }
}
