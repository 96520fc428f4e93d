package com.cytavel.user.service.services.account.ad;

import android.content.Context;

/**
 * <p>Title: AdRecommendService</p>
 */
public interface AdRecommendService {

    /**
     * 获取个性化广告推荐开关
     *
     * @param context 上下文
     * @return 开关状态
     */
    boolean getAdPersonalizedRecommend(Context context);
}
