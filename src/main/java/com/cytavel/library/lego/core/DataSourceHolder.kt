/*
 * Mutable holder pairing a nullable LegoDataSource with a nullable callback taking a string and a
 * map.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.LegoDataSource

class DataSourceHolder {

    /**
     * 数据源协议
     */
    var dataSource: LegoDataSource? = null

    /**
     * 数据回调
     */
    var callback: ((String, HashMap<String, Any>) -> Unit)? = null
}
