/*
 * Reads the cached Me-page data and exposes only its nickname, wrapped in a MineInfoCache. The
 * helper is created on the first call with that call's Context and reused afterwards, so later
 * Context arguments are not used.
 */
package com.cytavel.userbundle.remote.service.mine;

import android.content.Context;

import com.cytavel.user.service.services.cache.MineInfoCacheProvider;
import com.cytavel.user.service.services.cache.model.MineInfoCache;
import com.cytavel.userbundle.business.me.helper.MePageCacheHelper;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;

public class MineInfoCacheService implements MineInfoCacheProvider {

    private MePageCacheHelper cacheHelper;

    @Override
    public MineInfoCache getMineInfoCache(Context context) {
        if (cacheHelper == null) {
            cacheHelper = new MePageCacheHelper(context);
        }

        // A missing MineInfo and a null nickname both become an empty string, so the result never
        // carries a null nickname.
        MineInfo mineInfo = cacheHelper.getMineInfo();
        if (mineInfo != null) {
            String nickName = mineInfo.getNickName();
            return new MineInfoCache(nickName != null ? nickName : "");
        } else {
            return new MineInfoCache("");
        }

    }
}
