/*
 * Gives callers one place to pass a named cell and its info for checking.
 */
package com.cytavel.userbundle.business.wallet.home

import com.cytavel.platform.butcherknife.framework.CellInfo

/**
 * cell 数据检查入口，目前不做任何处理
 */
object CellChecker {
    
    fun validateCell(cellName: String, cellInfo: CellInfo<*>) {
    }
}
