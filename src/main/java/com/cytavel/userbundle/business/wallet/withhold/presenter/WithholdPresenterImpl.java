package com.cytavel.userbundle.business.wallet.withhold.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.SignFlowController;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.wallet.withhold.WithholdApi;
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.WithholdListData;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.hello.rover.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Drives the auto-debit agreement list: loads the agreements, signs and cancels them through the
 * pay SDK's sign flow, and reloads the list after each change or page the user returns from.
 */
public class WithholdPresenterImpl implements WithholdView {

    private final Activity activity;
    private WithholdListView view;
    /** Set while a page opened from the list (detain or sign page) is in front. */
    private boolean awayOnPage;

    public WithholdPresenterImpl(Activity activity, WithholdListView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCreate() {
        refreshList();
    }

    @Override
    public void onResume() {
        if (awayOnPage) {
            awayOnPage = false;
            showProgress(false);
            refreshList();
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (view == null) {
            return;
        }
        if (show) {
            awayOnPage = true;
            view.showLoading();
        } else {
            view.hideLoading();
        }
    }

    @Override
    public void refreshList() {
        ServiceFactory2.create(WithholdApi.class).fetchWithholdList(new WithholdListAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<WithholdListData>(this) {
                    @Override
                    public void onApiSuccess(WithholdListData data) {
                        if (view != null) {
                            view.showWithholds(data == null ? null : data.getList());
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        if (view != null) {
                            view.showError(msg);
                        }
                    }
                });
    }

    @Override
    public void attachActivity(Activity activity) {
        // The caller that opened the list for a result reloads what it shows of the agreements.
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void updateStatus(boolean signed, Withhold withhold, int position) {
        if (signed && !TextUtils.isEmpty(withhold.getRedirectUrl())) {
            // Monthly ride cards are signed on their purchase page.
            awayOnPage = true;
            UrlRouter.with(activity).url(withhold.getRedirectUrl()).start();
        } else {
            confirmWithhold(signed, withhold, position);
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            refreshList();
        }
    }

    @Override
    public void signWithhold(Withhold withhold, SignCallback signCallback) {
        UnSignDetainBean bean = new UnSignDetainBean();
        bean.setSignChannel(withhold.getSignChannel());
        bean.setParams(withhold.getExtInfo());
        SignFlowController controller = new SignFlowController(activity);
        controller.setCallback(signCallback);
        controller.signDetain(bean);
    }

    @Override
    public void confirmWithhold(boolean withhold, final Withhold entity, final int position) {
        if (withhold) {
            SignContractBean bean = new SignContractBean();
            bean.setSceneType(entity.getType());
            bean.setBusinessType(entity.getType());
            bean.setSignChannel(signChannelOf(entity));
            SignFlowController controller = new SignFlowController(activity);
            controller.setSignContract(bean);
            controller.setCallback(changeCallback(entity, position, 1));
            controller.signContract();
        } else {
            view.showAlert(0, entity.getName(), entity.getDesc(), activity.getString(R.string.confirm),
                    activity.getString(R.string.cancel), () -> unSign(entity, position), null);
        }
    }

    @Override
    public void cancelWithhold(boolean withhold, Withhold entity, int position) {
        if (withhold) {
            confirmWithhold(true, entity, position);
        } else {
            unSign(entity, position);
        }
    }

    private void unSign(Withhold entity, int position) {
        UnSignContractBean bean = new UnSignContractBean();
        bean.setSceneType(entity.getType());
        bean.setBusinessType(entity.getType());
        bean.setSignChannel(entity.getSignChannel());
        SignFlowController controller = new SignFlowController(activity);
        controller.setUnSignContract(bean);
        controller.setCallback(changeCallback(entity, position, 0));
        controller.unSign();
    }

    private SignCallback changeCallback(Withhold entity, int position, int newStatus) {
        return new SignCallback() {
            @Override
            public void onSuccess() {
                if (view == null) {
                    return;
                }
                entity.setStatus(newStatus);
                view.getAdapter().notifyItemChanged(position);
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        };
    }

    private static String signChannelOf(Withhold entity) {
        if (!TextUtils.isEmpty(entity.getSignChannel())) {
            return entity.getSignChannel();
        }
        return entity.getCanSignChannelList() == null || entity.getCanSignChannelList().isEmpty()
                ? "" : entity.getCanSignChannelList().get(0);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
