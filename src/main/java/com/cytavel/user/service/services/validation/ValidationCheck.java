package com.cytavel.user.service.services.validation;

import android.content.Context;

/**
 * Gate consulted before continuing; a false return means the caller should stop the user's flow.
 */
public interface ValidationCheck {

    /**
     * 判断是否需要阻断用户往下进行
     * @param context
     * @param serviceState 服务的简单状态
     * @return true允许往下，false不往下
     */
    boolean canProceed(Context context, int serviceState);

}
