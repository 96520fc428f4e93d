/*
 * Screen for entering a name, a card number and a country and choosing a certificate type, then
 * handing them to PersonAutonymPresenter for submission. The static start helpers pack launch
 * values into Intent extras, and initViews reads them back and builds the presenter from them. The
 * presenter reaches the screen through the view methods fillFastInfo and showCertificateTypes. The
 * three EditTexts share one text callback that toggles their clear icons and the next button. The
 * rename open type fixes a passed certificate type and requires a changed name, and the activity
 * registers in ActivityStack during setup and leaves it in finish.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.person.certification.PersonAutonymContract;
import com.cytavel.userbundle.business.autonym.person.certification.PersonAutonymPresenter;
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo;
import com.cytavel.userbundle.business.autonym.status.view.CertificatePopup;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;

import java.util.ArrayList;

public class AutonymPersonActivity extends BaseBackActivity implements PersonAutonymContract.PersonAutonymView {

    /**
     * Request code used by all four startForResult helpers when they call startActivityForResult.
     */
    public static final int REQUEST_CODE = 0x9;

    /**
     * These fields are package-private because AutonymPersonActivity_ViewBinding assigns them
     * directly; they are null until ButterKnife.bind runs in initViews and again after unbind.
     */
    @BindView(R2.id.autonym_name_edt)
    EditText nameEdtView;
    @BindView(R2.id.name_clear_iv)
    ImageView nameClearIv;
    @BindView(R2.id.autonym_cardno_edt)
    EditText cardNoEdtView;
    @BindView(R2.id.cardno_clear_iv)
    ImageView cardNoClearIv;
    @BindView(R2.id.autonym_country_edt)
    EditText countryEdtView;
    @BindView(R2.id.country_clear_iv)
    ImageView countryClearIv;
    @BindView(R2.id.autonym_next_tv)
    TextView nextTvView;
    @BindView(R2.id.certificate_type_rl)
    RelativeLayout certificateTypeRl;
    @BindView(R2.id.certificate_type_tv)
    TextView certificateTypeTv;

    /**
     * Created in initViews and set to null in onDestroy.
     */
    private PersonAutonymContract presenter;
    private int openType;
    private String realName;
    private String desUrl;
    private String source;
    /**
     * -1 means no type chosen; initViews loads it from the certificateType extra,
     * selectCertificate overwrites it with the popup position, and the next button submits it.
     */
    private int certificateType = -1;

    private String callbackKey;

    /**
     * The start helpers differ only in which extras they set and whether they call startActivity
     * or startActivityForResult with REQUEST_CODE; an extra they omit reads back in initViews as
     * null, or as 0 for openType and -1 for certificateType.
     */
    public static void start(Context context, int openType, String realName, String idCard) {
        Intent i = new Intent(context, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("realName", realName);
        i.putExtra("personalId", idCard);
        context.startActivity(i);
    }

    public static void startForResult(Activity activity, int openType, String realName, String idCard) {
        Intent i = new Intent(activity, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("realName", realName);
        i.putExtra("personalId", idCard);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    public static void startWithCallbackKey(Context context, int openType, String callbackKey) {
        Intent i = new Intent(context, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("callbackKey", callbackKey);
        context.startActivity(i);
    }

    public static void startForResultWithCallbackKey(Activity activity, int openType, String callbackKey, String statusCode) {
        Intent i = new Intent(activity, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("callbackKey", callbackKey);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    public static void startWithDetails(Context context, int openType, String realName, String idCard, String desUrl, String source, String certificateTypeName, int certificateType) {
        Intent i = new Intent(context, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("realName", realName);
        i.putExtra("personalId", idCard);
        i.putExtra("desUrl", desUrl);
        i.putExtra("source", source);
        i.putExtra("certificateTypeName", certificateTypeName);
        i.putExtra("certificateType", certificateType);
        context.startActivity(i);
    }

    public static void startForResultWithDetails(Activity activity, int openType, String realName, String idCard, String desUrl, String source, String certificateTypeName, int certificateType) {
        Intent i = new Intent(activity, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("realName", realName);
        i.putExtra("personalId", idCard);
        i.putExtra("desUrl", desUrl);
        i.putExtra("source", source);
        i.putExtra("certificateTypeName", certificateTypeName);
        i.putExtra("certificateType", certificateType);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    public static void startWithCallbackDetails(Context context, int openType, String callbackKey, String desUrl, String source, String certificateTypeName, int certificateType) {
        Intent i = new Intent(context, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("callbackKey", callbackKey);
        i.putExtra("desUrl", desUrl);
        i.putExtra("source", source);
        i.putExtra("certificateTypeName", certificateTypeName);
        i.putExtra("certificateType", certificateType);
        context.startActivity(i);
    }

    public static void startForResultWithCallbackDetails(Activity activity, int openType, String callbackKey, String statusCode, String desUrl, String source, String certificateTypeName, int certificateType) {
        Intent i = new Intent(activity, AutonymPersonActivity.class);
        i.putExtra("openType", openType);
        i.putExtra("callbackKey", callbackKey);
        i.putExtra("desUrl", desUrl);
        i.putExtra("source", source);
        i.putExtra("certificateTypeName", certificateTypeName);
        i.putExtra("certificateType", certificateType);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Binding must come before anything below touches the @BindView fields, which are still
        // null until this call.
        setUnbinder(ButterKnife.bind(this));
        // Registered under the simple class name, so a newer instance of this screen replaces an
        // older one in ActivityStack.
        ActivityStack.getInstance().addActivity(this);

        callbackKey = getIntent().getStringExtra("callbackKey");
        openType = getIntent().getIntExtra("openType", 0);
        realName = getIntent().getStringExtra("realName");
        desUrl = getIntent().getStringExtra("desUrl");
        source = getIntent().getStringExtra("source");
        String idCard = getIntent().getStringExtra("personalId");
        certificateTypeName = getIntent().getStringExtra("certificateTypeName");
        certificateType = getIntent().getIntExtra("certificateType", -1);

        // The presenter is built only after binding, from the launch values read above.
        presenter = new PersonAutonymPresenter(this, this, callbackKey, openType, realName, idCard, desUrl, source);
        setPresenter(presenter);

        // NoDoubleClickListener filters repeated taps; each accepted tap reads the current text of
        // all three fields and passes certificateType, which keeps its launch value until a type
        // is picked.
        nextTvView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String name = nameEdtView.getText().toString();
                String cardNo = cardNoEdtView.getText().toString();
                String country = countryEdtView.getText().toString();
                presenter.checkInterceptAndSubmit(name, cardNo, country, certificateType);
                // The click event is tracked after the submit call regardless of what the
                // presenter does with it.
                ClickButtonEvent event = new ClickButtonEvent("usr", "usr_complete_nonIdCard", "usr_click_certification_nonIdCard_next");
                UbtTracker.getInstance().track(event);
            }
        });

        // A certificate type passed in for renaming is fixed; otherwise the user picks one
        if (openType == AutonymFastActivity.openTypeRename && certificateType != -1 && !TextUtils.isEmpty(certificateTypeName)) {
            certificateTypeTv.setText(certificateTypeName);
            // The number is stored as text, so certificateType 2 gives certificateTypeCode "2".
            certificateTypeCode = String.valueOf(certificateType);
        } else {
            certificateTypeTv.setText("");
            // "-1" marks that nothing is chosen; only this branch makes the row tappable.
            certificateTypeCode = String.valueOf(-1);
            certificateTypeRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Asks the presenter for the types; showCertificateTypes is the view callback
                    // that displays a list.
                    presenter.loadCertificateTypes();
                }
            });
        }

        // findViewById returns null when the layout lacks this id, so the arrow image loads only
        // when the view exists.
        ImageView certificateTypeIv = findViewById(R.id.certificate_type_iv);
        if (certificateTypeIv != null) {
            Glide.with(this)
                    .load("https://resource.example/auronym_right_black.png")
                    .into(certificateTypeIv);
        }
    }

    @OnClick(R2.id.name_clear_iv)
    public void onNameClear() {
        // Clearing the text also fires onTextChanged through the binding's watcher, which hides
        // this icon and disables the next button.
        nameEdtView.setText("");
        nameEdtView.setHint(getResources().getString(R.string.person_name_hint));
    }

    @OnClick(R2.id.cardno_clear_iv)
    public void onCardNoClear() {
        cardNoEdtView.setText("");
        cardNoEdtView.setHint(getResources().getString(R.string.person_passport_hint));
    }

    @OnClick(R2.id.country_clear_iv)
    public void onNationalityClear() {
        countryEdtView.setText("");
        countryEdtView.setHint(getResources().getString(R.string.person_nationality_hint));
    }

    @OnTextChanged(value = {R2.id.autonym_name_edt, R2.id.autonym_cardno_edt, R2.id.autonym_country_edt}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        String name = nameEdtView.getText().toString();
        String cardno = cardNoEdtView.getText().toString();
        String country = countryEdtView.getText().toString();
        if (name.length() > 0) {
            nameClearIv.setVisibility(View.VISIBLE);
        } else {
            nameClearIv.setVisibility(View.INVISIBLE);
        }
        // In rename mode the card-number clear icon stays hidden even when the field has text.
        if (cardno.length() > 0 && openType != AutonymFastActivity.openTypeRename) {
            cardNoClearIv.setVisibility(View.VISIBLE);
        } else {
            cardNoClearIv.setVisibility(View.INVISIBLE);
        }
        if (country.length() > 0) {
            countryClearIv.setVisibility(View.VISIBLE);
        } else {
            countryClearIv.setVisibility(View.INVISIBLE);
        }
        // Next needs all three fields non-empty; in rename mode the name must also differ from
        // realName, so realName "Li" with typed "Li" leaves it disabled while "Lin" enables it.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardno) && !TextUtils.isEmpty(country)) {
            nextTvView.setEnabled(!(openType == AutonymFastActivity.openTypeRename && name.equals(realName)));
        } else {
            nextTvView.setEnabled(false);
        }
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden for each field's window token before the activity goes away.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdtView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(cardNoEdtView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(countryEdtView.getWindowToken(), 0);
        super.finish();
        // Removal uses the same simple-class-name key that addActivity stored.
        ActivityStack.getInstance().removeActivity(AutonymPersonActivity.class.getSimpleName());
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected int submitFeedBack() {
        // Layout resource id for this screen, handed to the base class through this hook.
        return R.layout.user_activity_autonym_person;
    }

    @Override
    protected void onBackClicked() {
        // The toolbar back action does not finish here; it delegates to presenter.close.
        presenter.close();
    }

    @Override
    public void fillFastInfo(String name, String cardno) {
        // The card number arrives from the presenter and is made read-only; each setText also runs
        // onTextChanged through the field's watcher.
        cardNoEdtView.setEnabled(false);
        cardNoEdtView.setText(cardno);
        cardNoClearIv.setVisibility(View.INVISIBLE);
        nameEdtView.setText(name);
    }

    @Override
    public void showCertificateTypes(ArrayList<CertificateInfo> certificates) {
        // A null or empty list shows no popup and leaves the current choice as it is.
        if (certificates == null || certificates.isEmpty()) {
            return;
        }
        CertificatePopup popup = new CertificatePopup(this, certificates);
        // The popup reports a position and a type name, which selectCertificate stores as
        // certificateType and certificateTypeCode.
        popup.setUserCertificatePopClickListener((position, type) -> {
            selectCertificate(position, type);
        });
        popup.showPopupWindow();
    }

    /**
     * Holds the type as text: the launch number as a string in rename mode, "-1" when unset, or
     * the picked type name after a popup choice.
     */
    String certificateTypeCode = "";
    private String certificateTypeName = "";

    /**
     * The popup callback can arrive while the screen is closing, so an empty name, a finishing or
     * destroyed activity, or an unbound text view all leave the state unchanged.
     */
    private void selectCertificate(int value, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (certificateTypeTv == null) {
            return;
        }
        this.certificateType = value;
        certificateTypeCode = name;
        certificateTypeTv.setText(name);
    }

    @Override
    public void onBackPressed() {
        // The system back key skips super.onBackPressed and leaves any closing to presenter.close.
        presenter.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This page-view event pairs with the page-view-out event in onStop under the same page
        // name.
        PageViewEvent event = new PageViewEvent("usr", "usr_complete_nonIdCard");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageViewOutEvent event = new PageViewOutEvent("usr", "usr_complete_nonIdCard");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onDestroy() {
        // Drops the presenter reference before the base class tears down.
        presenter = null;
        super.onDestroy();
    }
}
