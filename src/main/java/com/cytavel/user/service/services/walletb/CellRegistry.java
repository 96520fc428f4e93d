package com.cytavel.user.service.services.walletb;

import com.cytavel.platform.butcherknife.framework.CellInfo;

/**
 * Registers a cell of the wallet page under a business pack name.
 */
public interface CellRegistry {

    void registerCell(String packName, CellInfo cellInfo);
}
