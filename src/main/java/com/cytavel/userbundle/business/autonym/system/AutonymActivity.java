/*
 * Collects a name and an ID card number for identity verification and acts as the view for an
 * AutonymFastPresenter. initViews reads the launch extras, passes them to AutonymPresenterImpl
 * through initData and then sets up the views. Each edit of either field refreshes the clear icons
 * and the confirm button's enabled state, and confirm sends both values to onAutonymSubmit. The
 * presenter calls back through the view methods to clear the form, hide a section or lock the ID
 * field. The activity registers with ActivityStack at setup and removes itself in finish, and it
 * sends page and click events to UbtTracker.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenterImpl;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymFastPresenter;
import com.cytavel.userbundle.business.autonym.system.view.IdentificationCardEditText;
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper;

public class AutonymActivity extends BaseBackActivity implements AutonymFastPresenter.AutonymFastView {

    @BindView(R.id.autonym_name_edt)
    EditText nameEdtView;

    @BindView(R.id.name_clear_iv)
    ImageView nameClearIv;

    @BindView(R.id.autonym_id_card_edt)
    IdentificationCardEditText idCardEdtView;

    @BindView(R.id.id_card_clear_iv)
    ImageView idCardClearIv;

    @BindView(R.id.padding_view)
    View paddingView;

    @BindView(R.id.padding_name_view)
    View paddingNameView;

    @BindView(R.id.autonym_confirm_tv)
    TextView confirmTvView;

    @BindView(R.id.person_autonym_llt)
    LinearLayout personAutonymLlt;

    @BindView(R.id.newPreferential_iv)
    ImageView newPreferentialIv;

    @BindView(R.id.name_change_id_hint_tv)
    TextView nameChangeIdHintTv;

    @BindView(R.id.autonym_id_card_tv)
    TextView autonymIdCardTv;

    @BindView(R.id.autonym_no_card_image_ll)
    ConstraintLayout autonymNoCardImageCl;

    @BindView(R.id.autonym_no_card_text_ll)
    LinearLayout autonymNoCardTextLl;

    @BindView(R.id.autonym_no_card_image_iv)
    ImageView autonymNoCardImageIv;


    @BindView(R.id.person_autonym_image_tv)
    TextView personAutonymImageTv;

    //实名验证状态，默认false
    private boolean certStatus;

    private AutonymFastPresenter presenter;

    /**
     * Compared with AutonymFastActivity.openTypeRename. In that mode the ID clear icon stays
     * hidden and confirm needs a changed name.
     */
    private int openType;

    private String callbackKey;

    private boolean needFaceAuth;

    /**
     * Name passed at launch, empty when absent. In rename mode confirm stays disabled while the
     * typed name equals it.
     */
    private String realName;

    private int adSource;

    private String desUrl;

    private String source;

    /**
     * Boxed, but always assigned from getBoolean, which defaults to true when the extra is
     * missing.
     */
    private Boolean showPlatformHint;

    private String certificateTypeName;

    /**
     * -1 is the default when no certificateType extra was passed.
     */
    private int certificateType = -1;

    /**
     * The bundle should carry the keys that initViews reads, such as openType and realName.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AutonymActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_autonym;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding must happen before any field view is used, and the returned Unbinder goes to the
        // base class.
        setUnbinder(ButterKnife.bind(this));
        ActivityStack.getInstance().addActivity(this);
        presenter = new AutonymPresenterImpl(this, this);
        setPresenter(presenter);
        // Requires a launch intent that has extras, as start provides. getExtras returns null when
        // there are none.
        Bundle extras = getIntent().getExtras();
        certStatus = extras.getBoolean("isCertStatus", false);
        callbackKey = extras.getString("callbackKey");
        openType = extras.getInt("openType", 0);
        realName = extras.getString("realName", "");
        needFaceAuth = extras.getBoolean("needFaceAuth", false);
        String personalId = extras.getString("personalId", "");
        adSource = extras.getInt("adSource", 0);
        desUrl = extras.getString("desUrl");
        source = extras.getString("source");
        // Defaults to true when absent, unlike the other booleans here, which default to false.
        showPlatformHint = extras.getBoolean("showPlatformHint", true);
        certificateTypeName = extras.getString("certificateTypeName");
        certificateType = extras.getInt("certificateType", -1);
        // The presenter receives every launch value before setupViews attaches the confirm
        // listener, so no submit can reach it earlier.
        presenter.initData(openType, certStatus, callbackKey, realName, personalId, desUrl, source, showPlatformHint,
            certificateTypeName, certificateType, needFaceAuth);
        setupViews();
    }

    private void setupViews() {

        // The hint image is loaded even when its layout ends up hidden below.
        Glide.with(this).load("https://cdn.example/autonym_no_card_image_img.png").into(autonymNoCardImageIv);
        //在图片提示与文字提示两种布局之间切换
        if (AutonymHelper.isAliAuthEnabled(this)) {
            // Only one of the image and text hint layouts is visible at a time, chosen by
            // AutonymHelper.isAliAuthEnabled.
            autonymNoCardImageCl.setVisibility(View.VISIBLE);
            autonymNoCardTextLl.setVisibility(View.GONE);
        } else {
            autonymNoCardImageCl.setVisibility(View.GONE);
            autonymNoCardTextLl.setVisibility(View.VISIBLE);
        }
        //广告来源
        if (adSource != 1) {
            //不显示
            newPreferentialIv.setVisibility(View.GONE);
            // Any adSource other than 1, including the default 0, keeps the banner hidden and
            // shows the name spacer instead.
            paddingNameView.setVisibility(View.VISIBLE);

        } else {
            // Only adSource 1 loads and shows the banner and hides the spacer.
            Glide.with(this).load("https://cdn.example/icon_autonym_new_preferential_cloud.webp").into(newPreferentialIv);
            newPreferentialIv.setVisibility(View.VISIBLE);
            paddingNameView.setVisibility(View.GONE);
        }
        // The tap reaches onNoDoubleClick through NoDoubleClickListener. The click is tracked
        // after the presenter call returns.
        confirmTvView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitAutonym();
                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_click_certification_idCard");
                UbtTracker.getInstance().track(clickButtonEvent);
            }
        });
    }

    public void submitAutonym() {
        // The name is passed as typed, untrimmed. The ID number comes from getIDCardText rather
        // than from the raw field text.
        String name = nameEdtView.getText().toString();
        String idCard = idCardEdtView.getIDCardText();

        presenter.onAutonymSubmit(name, idCard);
    }


    @OnClick(R.id.person_autonym_image_tv)
    public void onClickPersonAutonym() {
        presenter.onPersonAutonym();
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_click_certification_nonIdCard");
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    @OnClick(R.id.person_autonym_tv)
    public void onPersonAutonym() {
        presenter.onPersonAutonym();
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_click_certification_nonIdCard");
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.name_clear_iv)
    public void onNameClear() {
        // Setting empty text fires the after-text watcher, so onTextChanged then hides this icon
        // and disables confirm.
        nameEdtView.setText("");
        nameEdtView.setHint(getResources().getString(R.string.person_name_hint));
    }

    @OnClick(R.id.id_card_clear_iv)
    public void onIdCardClear() {
        // As with the name field, clearing fires onTextChanged, which hides the icon and disables
        // confirm.
        idCardEdtView.setText("");
        idCardEdtView.setHint(getResources().getString(R.string.person_carno_hint));
    }

    @OnTextChanged(value = {R.id.autonym_name_edt, R.id.autonym_id_card_edt},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        String real_name = nameEdtView.getText().toString();
        String id_card = idCardEdtView.getIDCardText();

        if (real_name.length() > 0) {
            nameClearIv.setVisibility(View.VISIBLE);
        } else {
            nameClearIv.setVisibility(View.INVISIBLE);
        }

        // In rename mode the ID clear icon stays hidden whatever the field holds.
        if (id_card.length() > 0 && openType != AutonymFastActivity.openTypeRename) {
            idCardClearIv.setVisibility(View.VISIBLE);
        } else {
            idCardClearIv.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(id_card)) {
            // Example: in rename mode with realName "A", a name of "A" keeps confirm off and "AB"
            // turns it on. Outside rename mode, two non-empty fields are enough.
            if (openType == AutonymFastActivity.openTypeRename && real_name.equals(realName)) {
                confirmTvView.setEnabled(false);
            } else {
                confirmTvView.setEnabled(true);
            }

        } else {
            confirmTvView.setEnabled(false);
        }

    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Hides paddingView on each call. The confirm button's enabled state is set in
        // onTextChanged instead.
        paddingView.setVisibility(View.GONE);
    }

    @Override
    public void showFaceAuthPage() {
        //重置已填名称
        nameEdtView.setText("");
        //重置输入身份证号码
        idCardEdtView.setText("");
        // Emptying both fields has already fired onTextChanged, which left confirm disabled. Focus
        // is then dropped from both fields.
        idCardEdtView.clearFocus();
        nameEdtView.clearFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the page-out event in onStop, so each visible stretch of the page is
        // tracked.
        PageViewEvent pageViewEvent = new PageViewEvent("usr", "usr_complete_idCard");
        UbtTracker.getInstance().track(pageViewEvent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("usr", "usr_complete_idCard");
        UbtTracker.getInstance().track(pageViewOutEvent);
    }

    //关闭键盘
    @Override
    public void finish() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(nameEdtView.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(idCardEdtView.getWindowToken(), 0);
        super.finish();
        // Removal is by class simple name, while initViews added the instance itself.
        ActivityStack.getInstance().removeActivity(AutonymActivity.class.getSimpleName());
    }

    @Override
    public void showPersonAuthPage() {
        // Hides the personAutonymLlt section and everything in it.
        personAutonymLlt.setVisibility(View.GONE);
    }

    @Override
    public void showSubmitResult(String real_name, String id_card) {
        // Switches to a locked-ID state: the ID field is greyed, disabled and filled from id_card
        // alone.
        nameEdtView.setHint(getString(R.string.person_name_change_hint));
        nameChangeIdHintTv.setVisibility(View.VISIBLE);
        autonymIdCardTv.setTextColor(ContextCompat.getColor(this, R.color.user_text_color_bcc4cc));
        idCardEdtView.setTextColor(ContextCompat.getColor(this, R.color.user_text_color_bcc4cc));
        idCardEdtView.setEnabled(false);
        idCardEdtView.setText(id_card);
        // setText above fires onTextChanged, which would show the ID clear icon outside rename
        // mode, so the icon is hidden again here.
        idCardClearIv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }
}
