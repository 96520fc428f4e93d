/*
 * Turns a LoadCallback into one Boolean lambda: true on success, false on failure, with the
 * failure code and message dropped.
 */
package com.rentatix.sinan.view.wukong

import com.cytavel.magiccube.v2.LoadCallback

/**
 * 魔术盒 数据加载结果
 */
class MagicLoadCallback(private val block: (Boolean) -> Unit) : LoadCallback {

    override fun onLoadSuccess() {
        this.block(true)
    }

    override fun onLoadFailed(code: Int, msg: String?) {
        this.block(false)
    }

}
