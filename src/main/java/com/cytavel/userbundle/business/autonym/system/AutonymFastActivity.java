/*
 * Shows the real-name verification options page and turns its launch data into presenter
 * parameters. Each static starter puts an openType code and optional extras into an intent.
 * initViews then binds the views, registers the page in ActivityStack and builds an
 * AutonymPresenterImpl3. It parses the deep-link URI and the extras and hands every value to the
 * presenter through setParams; only then does updateViews wire the two option rows to presenter
 * calls. Page-view and page-exit events are tracked in onStart and onStop, and finish takes the
 * page out of ActivityStack again.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenter2;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenterImpl3;

import kotlin.jvm.functions.Function1;

public class AutonymFastActivity extends BaseBackActivity implements AutonymPresenter2.AutonymView {

    /**
     * Read from the isCertStatus extra in parseIntentData; it is false when the extra is absent,
     * as with startSubtitle.
     */
    private boolean isCertStatus;

    @BindView(R2.id.manually_ll)
    LinearLayout manuallyLl;
    @BindView(R2.id.subtitle_tv)
    TextView subtitleTv;
    @BindView(R2.id.newPreferential_iv)
    ImageView newPreferentialIv;
    @BindView(R2.id.baseline_v)
    View baseLine;
    private AutonymPresenter2 presenter;
    @BindView(R2.id.alipay_ll)
    RelativeLayout alipayLl;

    /**
     * Holds one of the openType codes below, or 0 when the launching intent carried no openType
     * extra.
     */
    private int openType;
    /**
     * Only the value 1 shows the newPreferential image and the baseline in updateViews; any other
     * value, including the default 0, hides both.
     */
    private int adSource;
    /**
     * Null unless the page was started through startWithSubtitleAndCallback or startWithAdSource;
     * it is passed to the presenter unchanged.
     */
    private String callbackKey;
    private CertScope aliCertScope;
    private boolean backToFrom = false;
    private boolean needFaceAuth = false;
    private String desUrl = "";
    private String source = "";
    /**
     * Starts as true, but parseIntentData overwrites it whenever the intent carries a data URI.
     */
    private boolean showPlatformHint = true;

    /**
     * Launch-mode codes written into the openType extra; presenters compare the received value
     * against them.
     */
    public static int openTypeDefault = 1001;
    public static int openTypeCertStatus = 1002;
    public static int openTypeFromCar = 1003;
    public static int openTypeHellobMsg = 1004;
    public static int openTypeSubtitle = 1005;
    public static int openTypeOldSys = 1006;
    public static int openTypeRename = 1007;        // 进行实名改名

    public static void start(Context context) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("isCertStatus", false);
        intent.putExtra("openType", openTypeDefault);
        context.startActivity(intent);
    }

    public static void startWithCertStatus(Context context, boolean isCertStatus) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("isCertStatus", isCertStatus);
        intent.putExtra("openType", openTypeCertStatus);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startFromCar(Context context) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("isFromCar", true);
        intent.putExtra("isCertStatus", false);
        intent.putExtra("openType", openTypeFromCar);
        context.startActivity(intent);
    }

    public static void startSubtitle(Context context, String subtitle) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("openType", openTypeSubtitle);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startWithReceiveCard(Context context, String receiveCardDays, String hellobMsg) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("receiveCardDays", receiveCardDays);
        intent.putExtra("hellobMsg", hellobMsg);
        intent.putExtra("openType", openTypeHellobMsg);
        context.startActivity(intent);
    }

    /**
     * Same as startSubtitle, but also carries a callbackKey and a Serializable CertScope for the
     * presenter.
     */
    public static void startWithSubtitleAndCallback(Context context, String subtitle, String callbackKey, CertScope scope) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("aliCertScope", scope);
        intent.putExtra("openType", openTypeSubtitle);
        context.startActivity(intent);
    }

    public static void startWithAdSource(Context context, String subtitle, String callbackKey, CertScope scope, int adSource) {
        Intent intent = new Intent(context, AutonymFastActivity.class);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("aliCertScope", scope);
        intent.putExtra("openType", openTypeSubtitle);
        intent.putExtra("adSource", adSource);
        context.startActivity(intent);
    }
    /**
     * Static holder cleared in onDestroy, so whatever function is stored here does not outlive
     * this page instance.
     */
    public static Function1 resultCallback;

    @Override
    protected void initViews() {
        super.initViews();

        // Views must be bound before updateViews touches subtitleTv and the other fields; the
        // returned unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this));
        // Registering here lets a later ActivityStack.finishAll close this page together with the
        // rest of the verification flow.
        ActivityStack.getInstance().addActivity(this);
        presenter = new AutonymPresenterImpl3(this, this);
        setPresenter(presenter);
        // parseIntentData must run before setParams, which receives the fields it fills; calling
        // it later would pass the initial field values instead.
        parseIntentData();
        presenter.setParams(openType, isCertStatus, callbackKey, aliCertScope, adSource, desUrl, source, backToFrom, showPlatformHint, needFaceAuth);
        updateViews();
    }

    /**
     * For each value, the data URI's query wins, and an intent extra is only a fallback when the
     * URI value came out false or empty. For example, a URI without showPlatformHint yields false,
     * so the showPlatformHint extra is read next. With no URI at all, the field keeps its initial
     * true and the extra is never read. The desUrl fallback reads the extra named url, not desUrl.
     */
    private void parseIntentData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            desUrl = uri.getQueryParameter("desUrl");
            source = uri.getQueryParameter("source");
            backToFrom = uri.getBooleanQueryParameter("backToFrom", false);
            showPlatformHint = uri.getBooleanQueryParameter("showPlatformHint", false);
            needFaceAuth = uri.getBooleanQueryParameter("needFaceAuth", false);
        }

        if (!needFaceAuth) {
            needFaceAuth = getIntent().getBooleanExtra("needFaceAuth", false);
        }

        if (!backToFrom) {
            backToFrom = getIntent().getBooleanExtra("backToFrom", false);
        }

        if (!showPlatformHint) {
            showPlatformHint = getIntent().getBooleanExtra("showPlatformHint", false);
        }

        if (TextUtils.isEmpty(desUrl)) {
            desUrl = getIntent().getStringExtra("url");
        }
        if (TextUtils.isEmpty(source)) {
            source = getIntent().getStringExtra("source");
        }

        // The remaining values come from extras only and default to 0, false or null when absent.
        openType = getIntent().getIntExtra("openType", 0);
        isCertStatus = getIntent().getBooleanExtra("isCertStatus", false);
        adSource = getIntent().getIntExtra("adSource", 0);
        callbackKey = getIntent().getStringExtra("callbackKey");
        // Null when the starter put no scope, as with start or startSubtitle.
        aliCertScope = (CertScope) getIntent().getSerializableExtra("aliCertScope");
    }

    private void updateViews() {
        // An empty or missing subtitle leaves the layout's own text in place.
        String subtitle = getIntent().getStringExtra("subtitle");
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleTv.setText(subtitle);
        }

        if (adSource != 1) {
            newPreferentialIv.setVisibility(View.GONE);
            baseLine.setVisibility(View.GONE);
        } else {
            // The promotional image is loaded from a remote resource, and only for adSource 1.
            Glide.with(this).load("https://resource.cdn.example/icon_autonym_new_preferential_cloud.webp").into(newPreferentialIv);
            newPreferentialIv.setVisibility(View.VISIBLE);
            baseLine.setVisibility(View.VISIBLE);
        }

        alipayLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The click event is tracked after startAuth returns, so tracking follows whatever
                // the presenter started.
                presenter.startAuth();

                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_certification_options", "usr_click_apilay_certification");
                UbtTracker.getInstance().track(clickButtonEvent);
            }
        });

        manuallyLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.openAutonymPage();

                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_certification_options", "usr_click_idCard_certification");
                UbtTracker.getInstance().track(clickButtonEvent);
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_autonym_fast;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked on every onStart, so coming back to this page from another screen counts as a
        // new page view.
        PageViewEvent event = new PageViewEvent("usr", "usr_certification_options");
        UbtTracker.getInstance().track(event);
    }

    /**
     * The exit event is sent from onStop, so it is paired one-to-one with the onStart event.
     */
    @Override
    protected void onStop() {
        super.onStop();

        PageViewOutEvent outEvent = new PageViewOutEvent("usr", "usr_certification_options");
        UbtTracker.getInstance().track(outEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // The page leaves ActivityStack by its simple class name rather than by instance.
        ActivityStack.getInstance().removeActivity(AutonymFastActivity.class.getSimpleName());
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        resultCallback = null;
    }

}
