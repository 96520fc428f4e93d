/*
 * Lets a web page start a native payment under the service name "Pay". onCreate builds the
 * PayProcessor and keeps the activity; showNativePayComponent requires a login token, parses the
 * allowed pay types and the order data, and configures the processor with account, location and
 * API settings. It then either pays directly or lets the user choose a method in a dialog.
 * startPay runs the payment and, on the UI thread, toggles a loading indicator and reports success
 * or failure to the page under the original callback id, along with a toast.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.web.WebConstants;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.paybundle.CytavelPayCore;
import com.cytavel.paybundle.PayProcessor;
import com.cytavel.paybundle.model.entity.HBPayData;
import com.cytavel.paybundle.view.EasyBikePayView;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import java.util.List;

import org.json.JSONObject;

@HybridService(name = "Pay")
public class HybridPayService extends BaseHybridService {

    /**
     * Created in onCreate and shared by every later call, so the pay methods rely on onCreate
     * having run first.
     */
    private PayProcessor payCore;

    private Activity activity;

    @Override
    protected void onCreate(HybridHost host) {
        super.onCreate(host);
        payCore = new CytavelPayCore(getActivity());
        activity = getActivity();
    }

    private void configurePayCore(String apiAddress) {
        // The account's user JSON must contain "token" and "key"; if either is missing, getString
        // throws and the processor keeps whatever configuration it already had.
        String accountStr = AccountManager.getInstance().getAccount().getUserJson();
        try {
            JSONObject accountJson = new JSONObject(accountStr);
            String token = accountJson.getString("token");
            final String userId = accountJson.getString("key");
            // An empty token returns before any setting is applied.
            if (TextUtils.isEmpty(token)) {
                return;
            }
            payCore.setAccount(token, userId);
            payCore.setLocation(
                    LocationManager.getInstance().getCityCode2(),
                    LocationManager.getInstance().getAdCode2(),
                    "62"
            );
            payCore.setDebug(false);
            payCore.setApiConfig(apiAddress,
                    AppInfoUtils.getVersionName(activity),
                    AppInfoUtils.getChannel(activity)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void showNativePayComponent(JsCallProto jsCallProto) {
        try {
            // Without a login, the login module is started and the page receives no callback for
            // this call.
            if (TextUtils.isEmpty(AccountManager.getInstance().getAccount().getToken())) {
                ModuleManager.start(activity, "action.user.login");
                return;
            }
            String content = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();
            JSONObject payInfo = new JSONObject(content);
            List<Integer> payTypeList = JsonUtils2.fromJsonList(payInfo.getString("payTypeList"), Integer.class);
            final HBPayData payData = JsonUtils2.fromJson(payInfo.getString("payData"), HBPayData.class);
            if (payTypeList == null || payData == null) {
                return;
            }
            // The order's own API address is used only when both the address and the action name
            // are present; otherwise the default address is used.
            if (payData.getApiAddress() != null && payData.getActionName() != null) {
                configurePayCore(payData.getApiAddress());
            } else {
                configurePayCore(WebConstants.DEFAULT_API_ADDRESS);
            }
            // Several pay types open a chooser dialog, a single type pays at once, and an empty
            // list does nothing and returns no callback.
            if (payTypeList.size() > 1) {
                ShareDialog dialog = new ShareDialog(activity, R.style.bl_pay_dialog);
                EasyBikePayView payView = new EasyBikePayView(activity);
                payView.setPayPrice(payData.getAmount());
                String aliPayText = getAliPayActiveText();
                if (!TextUtils.isEmpty(aliPayText)) {
                    payView.setAliPayActiveText(aliPayText);
                }
                payView.setPayType(payTypeList);
                payView.setOnPayChangeListener(new EasyBikePayView.OnPayChangeListener() {
                    @Override
                    public void onChange(int payType) {
                        // The type the user picks is written into the shared payData before each
                        // payment starts.
                        payData.setPayType(payType);
                        startPay(activity, payData, callbackId);
                    }
                });
                dialog.setContentView(payView);
                dialog.show();
            } else if (payTypeList.size() == 1) {
                payData.setPayType(payTypeList.get(0));
                startPay(activity, payData, callbackId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing or setup is reported to the page as a failure.
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    private void startPay(final Activity activity, HBPayData payData, final String callbackId) {
        payCore.pay(payData, new PayProcessor.PayCallback() {
            @Override
            public void onPayStart() {
                // runOnUiThread ensures the loading view is changed on the main thread, whatever
                // thread the callback arrives on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The loading target is chosen in order: the parent activity if it is
                            // an AlertView2, then the activity itself, and otherwise the web
                            // view's title loading.
                            if (activity.getParent() instanceof AlertView2) {
                                ((AlertView2) activity.getParent()).showLoading();
                            } else if (activity instanceof AlertView2) {
                                ((AlertView2) activity).showLoading();
                            } else {
                                getWebView().showTitleLoading(true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onPayResult(final int code, String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Hides whichever loading view onPayStart showed, using the same order
                            // of checks.
                            if (activity.getParent() instanceof AlertView2) {
                                ((AlertView2) activity.getParent()).hideLoading();
                            } else if (activity instanceof AlertView2) {
                                ((AlertView2) activity).hideLoading();
                            } else {
                                getWebView().showTitleLoading(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only code 0 counts as success; any other code, for example -1, calls
                        // callbackFail.
                        if (code == 0) {
                            getJsCallbackHandler().callbackOk("", callbackId);
                            MidToast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            getJsCallbackHandler().callbackFail(callbackId);
                            MidToast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private String getAliPayActiveText() {
        // Optional text for the pay view; an empty value leaves the pay view's default.
        return PreferenceHelper.getInstance(activity, "sp_ali_pay_active").readString("ali_pay_active");
    }
}
