/*
 * Presenter contract for payment. startPay takes the amount and method. The view must supply
 * context, dialog and alert functions so the presenter can show loading and errors.
 */
package com.cytavel.userbundle.pay.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;

public interface PayContract extends PresenterLifecycle {

    //展示支付方式，获取支付配置
    void startPay(String amount, int payType);

    interface PayContractView extends ContextView, DialogView, AlertView2 {
    }
}
