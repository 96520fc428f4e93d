/*
 * Drives the personal real-name form, where a submit enters through checkInterceptAndSubmit. That
 * method reads a remote switch and may run a server-side system check for certificate types 8 and
 * 11 when face auth is on. Otherwise it asks the server whether the ID number should be
 * intercepted. Paths that go on reach submitInfo or goToUploadPage, which open the picture upload
 * page, while a passed system check skips the upload and reports success right away.
 * loadCertificateTypes fills the picker with server entries filtered by a fixed whitelist.
 * onDestroy releases the retained entry key and drops the view and activity, so the null checks in
 * later callbacks and the dialog skip their work.
 */
package com.cytavel.userbundle.business.autonym.person.certification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.rover.R;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.NewAutonymAction;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.person.AutonymUploadPictureActivity;
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction;
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction;
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo;
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper;
import com.cytavel.userbundle.hybrid.CertStatusHolder;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressWarnings("unchecked")
public class PersonAutonymPresenter extends BasePresenter implements PersonAutonymContract {

    /**
     * When non-empty, the upload page opens through the callback variant and this key stays
     * retained in AutonymHelper until onDestroy releases it. It also names the extra in the
     * completion broadcast and keys notifyResult.
     */
    private String entryKey;

    /**
     * Compared with AutonymFastActivity.openTypeRename to decide on prefilling and to keep rename
     * mode out of the system check. It is forwarded to the upload page only when entryKey is
     * empty.
     */
    private int entryMode;

    /**
     * Optional route, opened after a passed system check with certStatus 0; also forwarded to the
     * upload page.
     */
    private String routeUrl;

    /**
     * Sent with the system check request and forwarded to the upload page.
     */
    private String userToken;

    /**
     * Needed to show the intercept dialog and to return its result. It is set to null in
     * onDestroy, after which showInterceptDialog does nothing.
     */
    private Activity activity;

    private PersonAutonymContract.PersonAutonymView view;

    /**
     * Name from the last submit that passed validation; read by onSysCheckPassed.
     */
    private String pendingName;

    /**
     * Whitelist of numeric certificate types the picker may show; loadCertificateTypes drops
     * server entries whose value is not listed here.
     */
    private final ArrayList<Integer> certificateTypes = new ArrayList<>(Arrays.asList(1, 3, 8, 11, 12, 16, 17, 18));

    public PersonAutonymPresenter(Activity context, PersonAutonymContract.PersonAutonymView view
            , String entryKey
            , int entryMode
            , String name, String idCard, String routeUrl, String userToken) {
        super(context, view);
        this.activity = context;
        this.view = view;
        this.entryKey = entryKey;
        this.entryMode = entryMode;
        this.routeUrl = routeUrl;
        this.userToken = userToken;
        // Only the rename entry supplies a known name and ID number, so only then is the form
        // prefilled; otherwise both arguments are ignored.
        if (entryMode == AutonymFastActivity.openTypeRename) {
            view.fillFastInfo(name, idCard);
        }
    }

    @Override
    public void close() {
        this.view.finish();
    }

    @Override
    public void submitInfo(String name, String idCard, String country, int certificateType) {
        // Checks run in the order name, ID number, country, and only the first empty one is
        // reported. TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(name)) {
            this.view.showError(getString(R.string.autonym_name_empty));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            this.view.showError(getString(R.string.autonym_passport_empty));
            return;
        }
        if (TextUtils.isEmpty(country)) {
            this.view.showError(getString(R.string.autonym_country_empty));
            return;
        }

        pendingName = name;

        // No network call happens here: a valid submit goes straight to the picture upload page.
        goToUploadPage(name, idCard, country, certificateType);
    }

    /**
     * Reached only for certificate types 8 and 11 with face auth on. It repeats submitInfo's
     * validation because it does not pass through submitInfo.
     */
    private void checkSystemAndSubmit(String name, String idCard, String country, int certificateType) {
        if (TextUtils.isEmpty(name)) {
            this.view.showError(getString(R.string.autonym_name_empty));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            this.view.showError(getString(R.string.autonym_passport_empty));
            return;
        }
        if (TextUtils.isEmpty(country)) {
            this.view.showError(getString(R.string.autonym_country_empty));
            return;
        }

        pendingName = name;
        this.view.showLoading();
        NewAutonymAction action = new NewAutonymAction(name, idCard, userToken);
        action.setCountry(country);
        action.setCertificateType(certificateType);
        ServiceFactory2.create(AliService.class)
                .sysCheck(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<Object>>autoDisposeOn(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ApiObserver<Object>() {

                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        // A passed check completes certification without any picture upload.
                        onSysCheckPassed();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        PersonAutonymPresenter.this.view.hideLoading();
                        // A failed check is not shown as an error: the flow falls back to the
                        // upload page with the same values.
                        goToUploadPage(name, idCard, country, certificateType);
                    }

                    // onComplete is not reached after a transport error in RxJava, so the failure
                    // handler hides the loading state itself.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        PersonAutonymPresenter.this.view.hideLoading();
                    }

                });
    }

    private void goToUploadPage(String name, String idCard, String country, int certificateType) {
        // The two start methods differ: without a key the entry mode is passed, and with one the
        // key is passed in its place.
        if (CollectionUtils2.isEmpty(entryKey)) {
            AutonymUploadPictureActivity.startWithDetail(context, name, idCard
                    , country, entryMode, routeUrl, userToken, certificateType);
        } else {
            AutonymUploadPictureActivity.startWithCallbackDetail(context, name, idCard
                    , country, entryKey, routeUrl, userToken, certificateType);
            // Balanced by the release in onDestroy.
            AutonymHelper.retain(entryKey);
        }
    }

    private void onSysCheckPassed() {
        String token = pendingName;
        onAutonymCompleted(token);
    }

    /**
     * Reports success through several channels in order: a local broadcast, a message,
     * AutonymHelper, the optional route and CertStatusHolder.
     */
    private void onAutonymCompleted(String token) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        // The extra is named by entryKey itself and carries 0, the same value used as certStatus
        // below.
        intent.putExtra(entryKey, 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        this.view.showMessage(context.getString(R.string.user_str_autonym_success));
        AutonymHelper.notifyResult(entryKey, 0, 1);
        if (CollectionUtils2.isNotEmpty(routeUrl)) {
            Router.createUrlRequest(context, routeUrl).putExtra("certStatus", 0).start();
        }

        CertStatusHolder.getInstance().setCertStatus(0);
        CertStatusHolder.getInstance().invoke();

        // Runs last, so every notification above is sent before the activities close.
        ActivityStack.getInstance().finishAll();
    }

    private boolean isInterceptEnabled() {
        // Read from the Platform module config with a default of false.
        Boolean interceptEnabled = ConfigCenterManager.getInstance2().getModuleConfig("Platform").getValue("id_card_interception", false);
        // A null Boolean is mapped to false rather than unboxed, which would throw.
        return interceptEnabled == null ? false : interceptEnabled;
    }

    @Override
    public void checkInterceptAndSubmit(final String name, final String idCard, final String country, final int certificateType) {
        //判断证件号拦截开关 不开启的话 无需判断直接跳入下一页
        if (!isInterceptEnabled()) {
            // With the switch off, the face-auth system check below is never tried either.
            submitInfo(name, idCard, country, certificateType);
            return;
        }
        //人脸识别开启且证件类型为 8 或 11，且非快速实名时，直接走系统校验
        if (AutonymHelper.isFaceAuthEnabled(context) && (8 == certificateType || 11 == certificateType) && entryMode != AutonymFastActivity.openTypeRename) {
            checkSystemAndSubmit(name, idCard, country, certificateType);
            return;
        }
        // Loading is cleared in both handlers below, before any dialog or navigation.
        this.view.showLoading();
        ServiceFactory2.create(AutonymApi.class)
                .getInterceptIdCard(new AutonymInterceptAction(idCard))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<InterceptIdCardInfo>>autoDispose())
                .subscribe(new ApiObserver<InterceptIdCardInfo>(this) {
                    @Override
                    public void onApiSuccess(InterceptIdCardInfo data) {
                        PersonAutonymPresenter.this.view.hideLoading();
                        super.onApiSuccess(data);
                        // The null check keeps equals from being called on a missing value. Any
                        // value other than 1, including a missing one, lets the submit go ahead.
                        if (data.getCertificateType() != null && data.getCertificateType().equals(1)) {
                            //证件拦截提示弹窗
                            showInterceptDialog(name, idCard, country, certificateType);
                        } else {
                            //直接跳入到下一页
                            submitInfo(name, idCard, country, certificateType);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        // A failed intercept query only clears loading; nothing is submitted.
                        PersonAutonymPresenter.this.view.hideLoading();
                    }
                });
    }

    @Override
    public void showInterceptDialog(final String name, final String idCard, final String country, final int certificateType) {
        // activity is null after onDestroy, and then no dialog is shown.
        if (activity != null) {
            HMUIDialogHelper.Builder02 builder02 = new HMUIDialogHelper.Builder02(activity)
                    .setTitle(getString(R.string.autonym_intercept_hint));
            IDialogContentProvider.ContentOptions backOptions = new IDialogContentProvider.ContentOptions();
            backOptions.setMessage(getString(R.string.autonym_back));
            backOptions.setTitleResId(1);
            backOptions.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HMUIDialogHelper.dismiss(view);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("cardNo", idCard);
                    bundle.putString("country", country);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Hands the form values back through the activity result and leaves the page
                    // instead of submitting.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
            IDialogContentProvider.ContentOptions nextOptions = new IDialogContentProvider.ContentOptions();
            nextOptions.setMessage(getString(R.string.autonym_continue_submit));
            nextOptions.setTitleResId(0);
            nextOptions.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HMUIDialogHelper.dismiss(view);
                    // Continuing skips any further checks and goes straight to validation and the
                    // upload page.
                    submitInfo(name, idCard, country, certificateType);
                }
            });
            builder02.addButton(backOptions);
            builder02.addButton(nextOptions);
            CustomAlertDialog customAlertDialog = builder02.build();
            // Cancelling by back or an outside touch closes the dialog without either action,
            // leaving the user on the form.
            customAlertDialog.setCanceledOnTouchOutside(true);
            customAlertDialog.setCancelable(true);
            customAlertDialog.show();
        }
    }

    @Override
    public void loadCertificateTypes() {
        this.view.showLoading();
        ServiceFactory2.create(AutonymApi.class)
                .getCertificatesSingle(new AutonymGetCertificateAction("user.certificate.type"))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<ArrayList<CertificateInfo>>>autoDispose())
                .subscribe(new ApiObserver<ArrayList<CertificateInfo>>(this) {
                    @Override
                    public void onApiSuccess(ArrayList<CertificateInfo> data) {
                        super.onApiSuccess(data);
                        // view is null once onDestroy has run, so a late response is dropped here;
                        // the same check guards onApiFailed and onComplete.
                        if (PersonAutonymPresenter.this.view == null) {
                            return;
                        }
                        ArrayList<CertificateInfo> showCertificates = new ArrayList<>();
                        // Skips entries that are null, have a null value or have a value outside
                        // certificateTypes, and keeps server order. For example, values 1, 2, 8
                        // and 20 yield a list with 1 and 8. If none match, an empty list still
                        // goes to the view.
                        for (CertificateInfo certificateInfo : data) {
                            if (certificateInfo != null && certificateInfo.getValue() != null && certificateTypes.contains(certificateInfo.getValue())) {
                                showCertificates.add(certificateInfo);
                            }
                        }
                        PersonAutonymPresenter.this.view.showCertificateTypes(showCertificates);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        if (PersonAutonymPresenter.this.view == null) {
                            return;
                        }
                        // An empty server message falls back to a fixed network-error text.
                        if (TextUtils.isEmpty(message)) {
                            PersonAutonymPresenter.this.view.showError("网络错误");
                        } else {
                            PersonAutonymPresenter.this.view.showError(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (PersonAutonymPresenter.this.view == null) {
                            return;
                        }
                        PersonAutonymPresenter.this.view.hideLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the retain done in goToUploadPage for callback entries.
        AutonymHelper.release(entryKey);
        // Clearing both lets the null checks in showInterceptDialog and the certificate-list
        // callbacks skip their work after destroy.
        activity = null;
        view = null;
    }
}
