/*
 * Fills the payment-result screen from one showResult call and routes the back action. showResult
 * branches on type, pushes an icon, a message and an optional button text or tip into the view,
 * and reports a page event through UbtUtil. It also stores isZmmy, which onBack reads later.
 */
package com.cytavel.userbundle.business.deposit.paysuccess.presenter;

import android.app.Activity;
import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

public class PaySuccessPresenterImpl extends BasePresenter implements PaySuccessPresenter {

    private PaySuccessView view;
    private static final int DEPOSIT_TYPE = 0;
    private static final int ZMMY_REQUEST = 101;
    private boolean isZmmy;

    public PaySuccessPresenterImpl(Activity act, PaySuccessView view) {
        super(act, view);
        this.view = view;
    }

    @Override
    public void showResult(int type, boolean isZmmy, boolean showZmmyTip) {
        // Until showResult runs this stays false, so onBack just finishes the view.
        this.isZmmy = isZmmy;
        if (type == ZMMY_REQUEST) {// 芝麻信用结果
            if (isZmmy) {
                view.setIconResId(R.drawable.zmmy);
                view.setMessage(context.getResources().getString(R.string.deposit_pay_success_msg));
                // The tip is only ever switched on; with showZmmyTip false its visibility is left
                // as the view set it.
                if (showZmmyTip) {
                    view.setTipVisible(true);
                }
                UbtUtil.addPlatformCustomEvent("pv_sesamesuccess_page", null);
            } else {
                view.setIconResId(R.drawable.zm_logo2);
                view.setMessage(context.getResources().getString(R.string.apply_zmmy_fail_msg));
                view.setButtonText(getString(R.string.know));
                UbtUtil.addPlatformCustomEvent("pv_sesamefailure_page", null);
            }
        } else if (type == DEPOSIT_TYPE) {// 充值成功逻辑
            view.setIconResId(R.drawable.chongzhi_success);
            view.setMessage(context.getResources().getString(R.string.deposit_pay_success_msg_));
            UbtUtil.addPlatformCustomEvent("pv_dipositsuccess_page", null);
        }

    }

    @Override
    public void onBack() {
        if (isZmmy) {
            // Opens the home module with NEW_TASK and CLEAR_TOP instead of finishing this screen.
            ModuleManager.start(context, "module.action.app.home", null,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            view.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
