/*
 * Chooses whether a render builds a new view (RELOAD) or updates the existing one (REFRESH).
 */
package com.cytavel.viewkit.atom.dynamicview

enum class LoadStrategy(val value: Int) {
    RELOAD(0), // 重新加载
    REFRESH(1) // 刷新
}
