/*
 * Describes an Alipay and Sesame credit authorization flow with progress display: the Fragment
 * class for the progress card, Transactors for its key-value entries, the service that starts Ali
 * authorization, and a progress marker.
 */
package com.cytavel.user.service.services.execute;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.Transactor;
import com.cytavel.user.service.services.execute.ali.AliAuthService;
import com.cytavel.user.service.services.execute.marker.AuthMarker;

/**
 * 授权流程，授权支付宝，芝麻,
 *                                  进度管理与展示；
 */
public interface AuthFlow {
    /**
     * 获取进度展示卡片的Fragment
     * @return
     */
    Class<? extends Fragment> getFragmentClass();

    /**
     * 获取进度展示卡片中key-value类型
     *
     * @return Transactor
     */
    Transactor getPrimaryTransactor();
    /**
     * More Transactors for the progress card's key-value entries.
     */
    Transactor getSecondaryTransactor();
    Transactor getTertiaryTransactor();
    Transactor getQuaternaryTransactor();

    /**
     * 获取发起阿里授权流程的Service对象
     * @return  阿里授权Service
     */
    AliAuthService getAliAuthService();

    /**
     * 获取标记进度的对象
     * @return 标记对象
     */
    AuthMarker getAuthMarker();
}
