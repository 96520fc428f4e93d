package com.cytavel.routerprotocol.service.homepage.homedialog

import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

/**
 * The page that runs the home dialog chain (the home screen): a module hands it the dialog steps
 * it has data for, and the chain shows them in turn.
 */
interface HomeDialogHost {
    fun enqueueHomeDialogs(entities: List<HomeDialogEntity>)
}
