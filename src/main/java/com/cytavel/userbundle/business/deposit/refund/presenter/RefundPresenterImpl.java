/*
 * Runs the refund-reason flow for balance and deposit refunds. setupRefund stores price, amount,
 * type and canGetCard and puts the screen in the matching mode; submitReasons later reads those
 * fields, so it must come after setupRefund. A balance refund with a non-zero price posts an
 * account refund and opens a success page. A deposit refund posts a deposit refund, then either
 * shows a success page shaped by the user's deposit-free type and score, or offers to collect an
 * account number, after which onActivityResult closes the screen.
 */
package com.cytavel.userbundle.business.deposit.refund.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.accountinfo.callback.SuccessCallback2;
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.userzmxy.UserZmxyAccountLoader;
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.constants.ErrorCode;
import com.cytavel.userbundle.business.deposit.accountnumber.AccountNumberActivity;
import com.cytavel.userbundle.business.deposit.util.DepositNavigator;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.entity.RefundResult;
import com.cytavel.userbundle.business.deposit.model.fetch.AccountRefundApiAction;
import com.cytavel.userbundle.business.deposit.model.fetch.RefundApiAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.scsshow.SuccessShowMsgActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.ubt.model.entity.BtnClickEventInfo;
import com.cytavel.userbundle.ubt.model.entity.PageViewEventInfo;
import com.cytavel.userbundle.utils.UserUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RefundPresenterImpl extends BasePresenter implements RefundPresenter {
    /**
     * Request code for AccountNumberActivity; onActivityResult finishes the screen only for this
     * code together with RESULT_OK.
     */
    private final int REQUEST_ACCOUNT = 101;
    private RefundView view;
    private String price;
    private int refundType;
    private String amount;
    private boolean canGetCard;
    /**
     * Set by submitReasons and reused by the account-number dialog, so that page receives the same
     * reasons that were submitted.
     */
    private ArrayList<String> reasons;


    public RefundPresenterImpl(Context context, RefundView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setupRefund(String price, String amount, int refundType, boolean canGetCard) {
        this.price = price;
        this.refundType = refundType;
        this.amount = amount;
        this.canGetCard = canGetCard;
        // Balance mode pre-checks the list and turns on the other option; deposit mode leaves both
        // as CheckListView sets them.
        if (refundType == TYPE_BALANCE) {
            UbtUtil.addPlatformCustomEvent("refund_balance_submit", null);
            view.showBalanceMode();
            view.setPriceText(getString(R.string.detail_payprice, price));
            view.showMessage3(getString(R.string.balance_refund_title));
            view.setChecked(true);
            view.setOther(true);
            view.setItemArrayResId(R.array.balance_refund);
            view.setItemMsgResId(R.array.balance_refund_message);
            view.setRuleText(getString(R.string.balance_refund_rule_detail));
        } else if (refundType == TYPE_DEPOSIT) {
            HashMap<String, String> map = new HashMap<>();
            // canGetCard true maps to "ylqqxk" and false to "wlqqxk"; showSuccess reports the same
            // value.
            map.put("type", canGetCard ? "ylqqxk" : "wlqqxk");
            UbtUtil.addPlatformCustomEvent("refund_deposit_submit",map);
            view.showDepositMode();
            view.setItemArrayResId(R.array.deposit_refund);
            view.setItemMsgResId(R.array.deposit_refund_message);
        }
        // Runs for every type, including values other than TYPE_BALANCE and TYPE_DEPOSIT.
        view.scrollToTop();
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
        // The submit buttons are usable only while the check list reports a checked state.
        view.setButtonsEnabled(isChecked);
    }

    @Override
    public void onBack() {
        // Logs the back click through UbtUtil and closes the screen; nothing is sent to the
        // server.
        UbtUtil.addClickBtn("APP_退押原因页", "APP_留下来", "押金", null);
        view.finish();
    }

    @Override
    public void submitReasons(HashMap<Integer, String> resultList) {
        // The reasons are the map's values in HashMap iteration order, which for Integer keys is
        // not promised to follow key order.
        reasons = new ArrayList<>(resultList.values());
        if(reasons.size() == 0){
            reasons = toReasonList(resultList);
        }
        if (refundType == TYPE_BALANCE) {  //余额退款
            try {
                // price arrives from the launching Intent as text. "0" or "0.00" parses to 0 and
                // stops at the empty-balance dialog, while "12.5" continues to the request.
                float m = Float.parseFloat(price);
                if (m == 0) {
                    new EasyBikeDialog.Builder(context)
                            .setTitle(getString(R.string.balance_return_empty))
                            .setConfirmButton(getString(R.string.know), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Loading is shown and the buttons are disabled so no second submit starts while the
            // request is in flight; the success handler reverses both.
            view.showLoading();
            view.setButtonsEnabled(false);

            ServiceFactory2.INSTANCE.create(DepositService.class)
                    .accountRefund(new AccountRefundApiAction(reasons, price, amount))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<Object>(this) {
                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            view.hideLoading();
                            view.setButtonsEnabled(true);

                            SuccessShowInfo info = new SuccessShowInfo();
                            info.setTitle(context.getString(R.string.balance_return_confirm));
                            info.setIconResId(R.drawable.tuikuan_success);
                            info.setSubTitle(context.getString(R.string.deposit_return_success));
                            info.setSubTitleColor(context.getResources().getColor(R.color.color_B1));
                            info.setMessage(context.getString(R.string.deposit_return_success_detail, price));
                            // The success page is opened before finish, so it takes this screen's
                            // place.
                            SuccessShowMsgActivity.start(context, info);

                            UbtUtil.addPlatformCustomEvent("refund_balance_success", null);
                            view.finish();
                        }
                    });
        } else if (refundType == TYPE_DEPOSIT) {
            submitDepositRefund(reasons);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions are required; a cancelled account page leaves this screen open so the
        // user can submit again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ACCOUNT) {
            view.finish();
        }
    }

    /**
     * On failure the buttons are re-enabled here only for CODE_REFUND_INTERCEPTED; other codes are
     * passed to the presenter's own onApiFailed.
     */
    private void submitDepositRefund(final ArrayList<String> reasonDesc) {
        UbtUtil.addClickBtn("APP_退押原因页", "APP_退押金入口", "押金", null);
        view.showLoading();
        view.setButtonsEnabled(false);
        ServiceFactory2.INSTANCE.create(DepositService.class)
                .depositRefund(new RefundApiAction(reasonDesc))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<RefundResult>() {
                    @Override
                    public void onApiSuccess(RefundResult data) {
                        super.onApiSuccess(data);
                        boolean isRefund = data.isResult();
                        // 是否支持退押金原路返回
                        handleRefundResult(isRefund);

                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        // Skips all view work once the presenter is destroyed, since onDestroy has
                        // set view to null.
                        if (RefundPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        if (errorCode == ErrorCode.CODE_REFUND_INTERCEPTED) {
                            view.setButtonsEnabled(true);
                            UserUtils2.handleRefundIntercepted(context);
                        } else {
                            RefundPresenterImpl.this.onApiFailed(errorCode, errorMsg);
                        }

                    }
                });
    }

    /**
     * Copies the map's values into a new list by walking its entry set; an empty map gives an
     * empty list.
     */
    private ArrayList<String> toReasonList(HashMap<Integer, String> resultList) {
        final ArrayList<String> reasonDesc = new ArrayList<>();
        Set<Map.Entry<Integer, String>> entrySet = resultList.entrySet();
        for (Map.Entry<Integer, String> entry : entrySet) {
            reasonDesc.add(entry.getValue());
        }
        return reasonDesc;
    }

    /**
     * code 406 处理
     */
    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // The buttons are re-enabled before the code check, so every failure routed here unlocks
        // the submit buttons.
        view.setButtonsEnabled(true);
        // A 406 shows a dialog with the server's message whose confirm button also closes the
        // screen; other codes use BasePresenter's handling.
        if (errorCode == 406) {
            view.hideLoading();
            new EasyBikeDialog.Builder(context)
                    .setTitle(errorMsg)
                    .setConfirmButton(getString(R.string.know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            view.finish();
                        }
                    }).create().show();
        } else {
            super.onFailed(errorCode, errorMsg);
        }

    }

    public void handleRefundResult(boolean isRefund) {
        // Loading is hidden and the buttons re-enabled first, since either a result page or a
        // dialog follows.
        view.hideLoading();
        view.setButtonsEnabled(true);
        if (isRefund) {
            UserAccountLoader.INSTANCE.load(context, new SuccessCallback2<UserAccountInfo>() {
                @Override
                public void onSuccess(UserAccountInfo accountInfo) {
                    final int deptType = accountInfo.getInFreeDeptType();
                    // deptType 0 needs the score, so a second load fetches it before showSuccess.
                    // Any other type goes straight to showSuccess with score 0, which that method
                    // then ignores.
                    if ((deptType) == 0) {
                        UserZmxyAccountLoader.INSTANCE.load(context, new SuccessCallback2<UserZmxyAccountInfo>() {
                            @Override
                            public void onSuccess(UserZmxyAccountInfo userAccountInfo) {
                                final int zmxyScore = userAccountInfo.getZmxyFreeScore();
                                showSuccess(deptType, zmxyScore);
                            }
                        });
                    } else {
                        showSuccess(deptType, 0);
                    }
                }
            });
        } else {
            //提交退押金申请成功但 isRefund==false 时弹框：点击输入账户，进入申请原路返回页面；点击取消，关闭弹框。
            new EasyBikeDialog.Builder(context)
                    .setMessage(getString(R.string.deposit_refund_message))
                    .setConfirmButton(getString(R.string.input), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, AccountNumberActivity.class);
                            // Passes the submitted reasons and canGetCard to the account-number
                            // page. Its RESULT_OK for REQUEST_ACCOUNT later finishes this screen
                            // through onActivityResult.
                            intent.putStringArrayListExtra("reasonDesc", reasons);
                            intent.putExtra("canGetCard", canGetCard);
                            view.startActivityForResult(intent, REQUEST_ACCOUNT);
                        }
                    }).setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Builds the success page from deptType. With deptType 0, a score of 650 is formatted as "650"
     * into refund_zmxy_free_deposit, and a follow-up free-deposit intent is attached; other types
     * show a plain message. Either way it reports the success events and finishes the screen.
     */
    public void showSuccess(final int deptType, final int zmxyScore) {
        view.hideLoading();
        SuccessShowInfo info = new SuccessShowInfo();
        info.setTitle(context.getString(R.string.deposit_return_confirm));
        info.setIconResId(R.drawable.tuikuan_success);
        info.setSubTitle(context.getString(R.string.deposit_return_success));
        info.setSubTitleColor(context.getResources().getColor(R.color.color_D));
        info.setPageLogEvent(JsonUtils2.toJson(new PageViewEventInfo("押金", "APP_退押成功页", null)));

        if (deptType == 0) {
            info.setMessage(context.getString(R.string.refund_zmxy_free_deposit, String.valueOf(zmxyScore)));
            info.setMessageColor(context.getResources().getColor(R.color.color_B1));
            // The dimension is read in pixels and converted with DensityUtils.px2sp before it is
            // stored as the message text size.
            int textSizeInPx = context.getResources().getDimensionPixelOffset(R.dimen.text_size_H4);
            int textSizeInSp = DensityUtils.px2sp(context, textSizeInPx);
            info.setMessageTextSize(textSizeInSp);
            info.setConfirmMsg(context.getString(R.string.refund_free_deposit_immediately));
            info.setJumpDetail(context.getString(R.string.deposit_refund_submit_detail2));
            info.setConfirmClickLogEvent(JsonUtils2.toJson(
                    new BtnClickEventInfo("押金", "APP_退押成功页", "APP_马上免押金", null)));
            Intent nextIntent = DepositNavigator.getFreeDepositIntent(context);
            SuccessShowMsgActivity.startWithIntents(context, info, null, nextIntent, null);
        } else {
            info.setMessage(context.getString(R.string.deposit_refund_submit_detail2));
            info.setMessageColor(context.getResources().getColor(R.color.color_L));
            SuccessShowMsgActivity.start(context, info);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", canGetCard ? "ylqqxk" : "wlqqxk");
        UbtUtil.addPlatformCustomEvent("refund_deposit_success", map);
        UbtUtil.addPlatformCustomEvent("__refund__deposit__success", null);
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy; the deposit failure callback checks isDestroy() before it
        // touches view.
        view = null;
    }
}
