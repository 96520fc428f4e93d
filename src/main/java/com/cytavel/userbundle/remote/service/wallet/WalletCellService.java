/*
 * Satisfies CellRegistry with a registerCell that does nothing, so every registration is
 * discarded.
 */
package com.cytavel.userbundle.remote.service.wallet;

import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.user.service.services.walletb.CellRegistry;

public class WalletCellService implements CellRegistry {
    @Override
    public void registerCell(final String packName, final CellInfo cellInfo) {
        // 空实现
    }
}
