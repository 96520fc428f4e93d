/*
 * Takes fresh module data, defaulting its source to FILL_DATA_SOURCE, plus a cache flag and Bundle
 * arguments.
 */
package com.cytavel.library.lego.protocol

import android.os.Bundle

/**
 * @description: 负责更新数据的对象
 */
interface DataRefresher {
    /**
     * 需要刷新的数据
     */
    fun onDataRefresh(moduleData: Any?,legoDataSource:LegoDataSource = LegoDataSource.FILL_DATA_SOURCE)

    var needCache: Boolean
    fun setArguments(bundle: Bundle?)
}
