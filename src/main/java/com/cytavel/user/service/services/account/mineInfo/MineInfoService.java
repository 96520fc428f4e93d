package com.cytavel.user.service.services.account.mineInfo;

import android.content.Context;

import com.cytavel.user.service.services.account.mineInfo.callback.MineInfoCallback;

/**
 * <p>Title: MineInfoService</p>
 * <p>Description: 我的页查询服务</p>
 */
public interface MineInfoService {

    /**
     * 读取我的页信息
     *
     * @param context 上下文
     */
    void loadMineInfo(Context context, MineInfoCallback mineInfoCallback);


    /**
     * 获得当前的mine info
     *
     * @param context 上下文
     */
    int getMineInfoState(Context context);
}
