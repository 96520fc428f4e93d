/*
 * Shows a consent screen that asks the signed-in user to authorize a third party, then reports the
 * choice as a broadcast. initViews copies the request from the launching intent's data URI into
 * fields. It then fills the account line, the highlighted third-party tip, the two icons and the
 * scope list, and wires up the buttons. Confirm hands platform, redirectUrl and firstAuth to the
 * presenter, and the agreement link asks the presenter to open protocolLink. Cancel and the top
 * bar's back action report CANCEL through showResult, which is also the ThirdAuthResultView
 * callback.
 */
package com.cytavel.userbundle.business.ThirdAuth;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo;
import com.cytavel.userbundle.business.ThirdAuth.adapter.UserThirdAuthPermissionAdapter;
import com.cytavel.userbundle.business.ThirdAuth.util.ThirdAuthResultSender;
import com.cytavel.userbundle.business.ThirdAuth.config.UserThirdAuthHintEnum;
import com.cytavel.userbundle.business.ThirdAuth.config.UserThirdAuthResultEnum;
import com.cytavel.userbundle.business.ThirdAuth.presenter.ThirdAuthContract;
import com.cytavel.userbundle.business.ThirdAuth.presenter.ThirdAuthPresenter;
import com.cytavel.userbundle.utils.UbtTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request values are per-instance state; when the intent carries no data URI, each keeps its empty
 * default.
 */
public class UserThirdAuthActivity extends BaseBackActivity implements View.OnClickListener, ThirdAuthContract.ThirdAuthResultView {

    @BindView(R2.id.accountTv)
    TextView accountTv;//账号，拼接的

    @BindView(R2.id.thirdTv)
    TextView thirdTv;//请求哪个第三方登陆，可能要变色的

    @BindView(R2.id.authOkTv)
    TextView authOkTv;//授权

    @BindView(R2.id.authCancelTv)
    TextView authCancelTv;//取消

    @BindView(R2.id.rightIv)
    ImageView rightIv;//三方icon

    @BindView(R2.id.leftIv)
    ImageView leftIv;//本应用icon

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R2.id.agreementTv)
    TextView agreementTv;//服务协议

    /**
     * Assigned in initViews before any click listener is set, so onClick never sees it null.
     */
    private ThirdAuthContract presenter;

    private ArrayList<String> authScopes = new ArrayList<>();//授权信息的参数

    private String protocolLink = "";//协议的跳转链接

    private String thirdName = "";//第三方的名称

    private String thirdIcon = "";//第三方的icon

    private String helloIcon = "";//本应用的icon

    /**
     * Forwarded to the presenter on confirm; null when the link has no redirectUrl parameter.
     */
    private String redirectUrl = "";

    private String platform = "";//拉起授权对应的第三方标示

    /**
     * Read from the parameter named by UserThirdAuthHintEnum.FIRST_AUTH rather than by a key
     * constant here, and passed unchanged to saveThirdAuth.
     */
    private String firstAuth = "";

    /**
     * Query parameter names read in initViews; authScope may repeat and every value is kept.
     */
    public static final String protocolLinkKey = "protocolLink";
    public static final String authScopeKey = "authScope";
    public static final String thirdNameKey = "thirdName";
    public static final String thirdIconKey = "thirdIcon";
    public static final String helloIconKey = "helloIcon";
    public static final String platformKey = "platform";
    public static final String redirectUrlKey = "redirectUrl";

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        presenter = new ThirdAuthPresenter(this, this);
        setPresenter(presenter);
        // the page is opened by the server's /user/thirdAuth link: its values are the link's query
        Uri link = getIntent().getData();
        if (link != null) {
            // getQueryParameters returns every value of a repeated key in order, so
            // authScope=a&authScope=b yields two permission rows.
            authScopes = new ArrayList<>(link.getQueryParameters(authScopeKey));
            // A single-valued parameter missing from the link becomes null, replacing the
            // empty-string default.
            protocolLink = link.getQueryParameter(protocolLinkKey);
            thirdName = link.getQueryParameter(thirdNameKey);
            thirdIcon = link.getQueryParameter(thirdIconKey);
            helloIcon = link.getQueryParameter(helloIconKey);
            platform = link.getQueryParameter(platformKey);
            redirectUrl = link.getQueryParameter(redirectUrlKey);
            firstAuth = link.getQueryParameter(UserThirdAuthHintEnum.FIRST_AUTH.getEnum());
        }

        // The account line shows the logged-in user's mobile number, passed through formatAccount
        // and substituted into the account string resource.
        String newAccount = AccountManager.getInstance().getUser().getMobile();
        newAccount = String.format(getString(R.string.user_third_auth_account), CollectionUtils2.formatAccount(newAccount));
        accountTv.setText(newAccount);

        // thirdName fills the tip's placeholder; highlightThirdName then styles it by a fixed
        // offset.
        String thirdHint = String.format(getString(R.string.user_third_third_tip), thirdName);
        thirdTv.setText(highlightThirdName(thirdHint));
        Glide.with(this).load(thirdIcon).into(rightIv);
        // The local app icon is loaded only when given, so leftIv otherwise keeps whatever the
        // layout sets; thirdIcon is always handed to Glide.
        if (!TextUtils.isEmpty(helloIcon)) {
            Glide.with(this).load(helloIcon).into(leftIv);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // One permission row per scope string.
        UserThirdAuthPermissionAdapter userThirdAuthPermissionAdapter = new UserThirdAuthPermissionAdapter(authScopes);
        recyclerView.setAdapter(userThirdAuthPermissionAdapter);

        authOkTv.setOnClickListener(this);
        authCancelTv.setOnClickListener(this);
        agreementTv.setOnClickListener(this);

        // Back is tracked as leaving and then reported exactly like the cancel button.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("platform", platform);
                UbtTracker.trackPlatformClick("platform_eleme.authorization", "platform_leaving.authorization", eventMap);
                showResult(UserThirdAuthResultEnum.CANCEL.getCode(), UserThirdAuthResultEnum.CANCEL.getDes(), null);
            }
        });
    }

    /**
     * Every branch first logs a click tagged with the platform and then acts; clicks from any
     * other view only build the unused event map.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("platform", platform);

        if (id == R.id.authOkTv) {
            UbtTracker.trackPlatformClick("platform_eleme.authorization", "platform_confirm.authorization", eventMap);
            presenter.saveThirdAuth(platform, redirectUrl, firstAuth);
        } else if (id == R.id.agreementTv) {
            UbtTracker.trackPlatformClick("platform_eleme.authorization", "platform_check.authorization.contract", eventMap);
            presenter.openRedirect(protocolLink);
        } else if (id == R.id.authCancelTv) {
            UbtTracker.trackPlatformClick("platform_eleme.authorization", "platform_cancel.authorization", eventMap);
            showResult(UserThirdAuthResultEnum.CANCEL.getCode(), UserThirdAuthResultEnum.CANCEL.getDes(), null);
        }
    }

    /**
     * Supplies this screen's layout resource id.
     */
    @Override
    protected int submitFeedBack() {
        return R.layout.user_activty_third_auth;
    }

    //上报曝光信息
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen logs the page view and the exposure of
        // the cancel, leave, link and confirm elements again.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("platform", platform);
        UbtTracker.trackPlatformPageView("platform_eleme.authorization", eventMap);
        UbtTracker.trackExpose("platform", "platform_eleme.authorization", "platform_cancel.authorization", "platform_cancel.authorization", eventMap);
        UbtTracker.trackExpose("platform", "platform_eleme.authorization", "platform_leaving.authorization", "platform_leaving.authorization", eventMap);
        UbtTracker.trackExpose("platform", "platform_eleme.authorization", "platform_goto_url", "platform_goto_url", eventMap);
        UbtTracker.trackExpose("platform", "platform_eleme.authorization", "platform_confirm.authorization", "platform_confirm.authorization", eventMap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("platform", platform);
        // Pairs with the page view from onResume and marks the page as left when the activity is
        // destroyed.
        UbtTracker.trackPlatformPageViewOut("platform_eleme.authorization", eventMap);
    }

    //变成加粗黑色字体

    private SpannableString highlightThirdName(String thirdHint) {
        // The highlight always starts at index 4 and spans thirdName's length. For example, a
        // six-character name styles characters 4 to 9 (end 10 exclusive). It covers the name only
        // while the formatted tip places the placeholder at offset 4.
        int realThirdBegin = 4;

        SpannableString spannableString = new SpannableString(thirdHint);

        int realThirdEnd = 0;
        // A null or empty name leaves the end at 4, which gives an empty span.
        if (!TextUtils.isEmpty(thirdName)) {
            realThirdEnd = thirdName.length();
        }

        realThirdEnd += realThirdBegin;

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.user_color_242729));
        // Colour and bold share one range; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // unstyled.
        spannableString.setSpan(foregroundColorSpan, realThirdBegin, realThirdEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, realThirdBegin, realThirdEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    //只有成功和失败原样回传，其余都按取消回传
    @Override
    public void showResult(int resultCode, String resultDes, UserThirdAuthInfo userThirdAuthInfo) {
        // Both branches broadcast, so every call sends exactly one result; a CANCEL result always
        // carries null info, whatever was passed in.
        if (UserThirdAuthResultEnum.FAIL.getCode() == resultCode || UserThirdAuthResultEnum.SUCCEED.getCode() == resultCode) {
            ThirdAuthResultSender.INSTANCE.sendAuthResultBroadcast(this, resultCode, resultDes, userThirdAuthInfo);
        } else {
            ThirdAuthResultSender.INSTANCE.sendAuthResultBroadcast(this, UserThirdAuthResultEnum.CANCEL.getCode(), UserThirdAuthResultEnum.CANCEL.getDes(), null);
        }
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    public int onAdvertFinished() {
        // Gives the base class the top bar's view id.
        return R.id.topBar;
    }
}
