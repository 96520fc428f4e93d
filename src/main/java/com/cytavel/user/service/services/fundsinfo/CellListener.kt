package com.cytavel.user.service.services.fundsinfo

import com.cytavel.platform.butcherknife.cell.Cell
import com.cytavel.platform.butcherknife.framework.CellInfo

/**
 * Told of the cells that modules register on the wallet page.
 */
interface CellListener {
    fun onCellRegistered(businessName: String, cellName: String, cellInfo: CellInfo<out Cell<*>>)
}
