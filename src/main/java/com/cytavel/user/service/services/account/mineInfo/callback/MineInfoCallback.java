package com.cytavel.user.service.services.account.mineInfo.callback;

import com.cytavel.user.service.services.account.mineInfo.model.MineInfoRemote;

/**
 * <p>Title: MineInfoCallback</p>
 */
public interface MineInfoCallback {

    /**
     * 用戶信息远程调用结果
     */
    void onMineInfoLoaded(MineInfoRemote result);
}
