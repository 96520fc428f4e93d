/*
 * Implements CellListener with an empty registration handler, so using it where a listener is
 * required makes cell registrations trigger nothing.
 */
package com.cytavel.userbundle.remote.service.wallet

import com.cytavel.platform.butcherknife.framework.CellInfo
import com.cytavel.user.service.services.fundsinfo.CellListener

class NoOpCellListener : CellListener{
    override fun onCellRegistered(businessName: String,
                                  cellName: String,
                                  cellInfo: CellInfo<out com.cytavel.platform.butcherknife.cell.Cell<*>>) {
        //do nothing
    }

}
