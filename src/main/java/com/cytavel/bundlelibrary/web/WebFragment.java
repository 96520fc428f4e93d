/*
 * Drives a WebView page inside a fragment: it reads url, style, title and exit-dialog texts from
 * its arguments, routes non-web urls to other apps, and wires the top bar, share presenter and a
 * hybrid bridge. init runs once from initView; processBundle is the later entry point for new
 * extras and reloads the page. A local login broadcast reloads the page on login or logout, and
 * each page load resets the right side of the top bar. Back and left-bar clicks go back in web
 * history first, then may show an exit dialog, then finish the host activity.
 */
package com.cytavel.bundlelibrary.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.dalbelio.hybrid.HybridManager;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.navbar.WebFragmentContract;
import com.cytavel.bundlelibrary.web.share.ShareContract;
import com.cytavel.bundlelibrary.web.share.SharePresenter;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.Router;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.AccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class WebFragment extends BaseWebFragment implements LoginOrOutReceiver.LoginStateListener,WebFragmentContract , ShareContract.ShareView {

    private static final String TAG = "WebFragment";
    /**
     * Request code for the record screen opened by the flat style's right action; a RESULT_OK
     * answer reloads the page in onActivityResult.
     */
    public static final int REQUEST_CODE_HLB_DETAIL = 0x731;
    /**
     * Values for the "style" argument; init and initHelloLiftHouse branch on these, while the
     * open-url case is checked against UrlRouter's constant instead of this class's.
     */
    public static int STYLE_WEB_DEFAULT = 0;  //普通WEBVIEW
    public static int STYLE_WEB_FLAT = 1;   //WEB扁平样式
    public static int STYLE_DISCOUNT_FLAT = 2; //折扣包WEB扁平样式
    public static int STYLE_TOPBAR_GONE = 3;  //Topbar 消失
    public static int STYLE_FZ_OPEN_URL =4;

    private static final String ENCODING = "utf-8";
    private static final String MIME_TYPE = "text/html";

    private int style = STYLE_WEB_DEFAULT;

    /**
     * Set from the "hybridBehavior" argument; when true, initHybrid also registers the behavior
     * stored in UrlRouter.
     */
    private boolean hasHybridBehavior;


    /**
     * The exit dialog in onLeftClick appears only when both the exit text and the content text are
     * non-empty; null from a missing key counts as empty.
     */
    private String interceptExitText = "";
    private String interceptContentExitText = "";
    private String interceptExitCancelMenuText = "";
    private String interceptExitContinueMenuText = "";

    // 已经尝试打开过的深度链接 scheme
    private List<String> openScheme = new ArrayList<>();

    /**
     * The bundle becomes the arguments that init reads once the view is built.
     */
    public static WebFragment newInstance(Bundle bundle) {

        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static, so every instance shares it; any instance's onDestroy clears it, and the exit dialog
     * reports show, exit and continue clicks through it.
     */
    public static WebPageCallback webPageCallback;

    private ShareContract presenter;

    @Override
    protected int getContentViewId() {
        return R.layout.bl_activity_webview;
    }
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        init(rootView);
    }

    /**
     * Binds views, then reads arguments; a url that configScheme hands to another app finishes the
     * activity before any hybrid, presenter or receiver setup happens.
     */
    protected void init(View rootView){


        // Binding has to come before topBar is used below, since it fills that field.
        setUnbinder(ButterKnife.bind(rootView));

        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                onLeftClick();
            }
        });
        Bundle args = this.getArguments();
        String url = null;
        String title = null;
        if (args != null) {
            url = args.getString("url");
            // A missing "style" key falls back to STYLE_WEB_DEFAULT, so the title is shown as
            // usual.
            style = args.getInt("style", STYLE_WEB_DEFAULT);
            title = args.getString("title");
            interceptExitText = args.getString("key_interceptor_text");
            interceptContentExitText = args.getString("key_interceptor_content_text");
            interceptExitCancelMenuText = args.getString("key_interceptor_cancel_menu_text");
            interceptExitContinueMenuText = args.getString("key_interceptor_continue_menu_text");

            hasHybridBehavior = args.getBoolean("hybridBehavior");
        }

        if(configScheme(url)){
            finishActivity();
            return;
        }

        // Only the default and discount-flat styles set the title here; the topbar-gone style
        // hides the bar, and the flat style clears the title later in initHelloLiftHouse.
        if (style == STYLE_WEB_DEFAULT || style == STYLE_DISCOUNT_FLAT) {
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        } else if (style == STYLE_TOPBAR_GONE) {
            showTopBar(false);
        }

        initHybrid();

        // The share and nav-bar callbacks below call presenter, so they rely on init having
        // reached this line.
        presenter = new SharePresenter(getContext() , this);
        setPresenter(presenter);
        registerLoginOrOutReceiver();
        //fz加载
        if(style == UrlRouter.STYLE_FZ_OPEN_URL){
           fzOpenUrl(url);
        }
    }

    private LoginOrOutReceiver loginOrOutReceiver;

    /**
     * Reuses an existing receiver and registers it for the login action on the local broadcast
     * manager; onDestroy undoes this through unregisterLoginOrOutReceiver.
     */
    private void registerLoginOrOutReceiver() {
        if (loginOrOutReceiver == null) {
            loginOrOutReceiver = new LoginOrOutReceiver();
        }
        loginOrOutReceiver.setLoginStateListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginOrOutReceiver, new IntentFilter("com.cytavel.login.action"));
    }




    @Override
    public void onLoginSuccess() {
        // Runs initWebSettings again, then reloads; does nothing once onDestroy has nulled
        // webView.
        if(webView == null){
            return;
        }
        initWebSettings();
        webView.reload();
    }

    @Override
    public void onLogoutSuccess() {
       // Only reloads; unlike login, the web settings are not set up again.
       if(webView == null){
           return;
       }
       webView.reload();
    }

    private void unregisterLoginOrOutReceiver() {
        if (loginOrOutReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginOrOutReceiver);
            loginOrOutReceiver = null;
        }
    }

    /**
     * 加载url or header
     * @param intent
     */
    public void processBundle(Bundle intent) {
        // Ignored when either bundle is null; otherwise new extras are merged, so keys the new
        // bundle lacks keep their old values.
        if(intent == null ||getArguments() == null){
            return ;
        }

        getArguments().putAll(intent);


        // Read back from the merged arguments, so a bundle without "url" reloads the previous url.
        String url = getStringFromArguments("url");
        if(configScheme(url)){
            finishActivity();
            return;
        }
        // Unlike init, no default is given: a "style" missing from the merged arguments reads as
        // 0, which is STYLE_WEB_DEFAULT.
        style = getArguments().getInt("style");
        if(style == UrlRouter.STYLE_FZ_OPEN_URL){
            fzOpenUrl(url);
            return;
        }

        // A "header" entry loads the url with those extra headers; if that entry holds null,
        // nothing is loaded at all.
        if(intent.containsKey("header")){
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializable("header");
            if(map != null && webView != null){
                webView.loadUrl(url, map);
            }
        }else if (webView != null){
            webView.loadUrl(url);
        }

        // Runs whichever load branch was taken, even when webView is null.
        initWebCookie(webView,url);
    }

    private void fzOpenUrl(String url){
        // An empty url, or no registered AccountService, means nothing is opened; otherwise the
        // url is opened with this fragment's WebView and clients.
        if(TextUtils.isEmpty(url)){
            return;
        }
        AccountService accountService = Router.getService(AccountService.class);
        if(accountService !=null){
            accountService.openFzUrl(getActivity(), url, getWebView(), getWebViewClient(), getWebChromeClient(),null);
        }
    }

    @Override
    protected boolean configScheme(String url) {
        // True means the url was handed off or consumed, and callers then finish the activity
        // instead of loading it. Example: "tel:123" starts a dial intent and returns true even if
        // that start throws. An empty or null url returns false.
        if (!TextUtils.isEmpty(url)) {

            // For the app's own scheme the WebView also steps back one page, so it does not stay
            // on the link; if starting the intent throws, the url counts as not handled.
            if (url.startsWith("cytavel://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.addCategory("android.intent.category.DEFAULT");
                    startActivity(intent);
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    return true;
                } catch (Exception ex) {
                    Logger2.error("WebFragment", "open scheme error!", ex);
                }
                return false;

            } else if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger2.error("WebFragment", "open scheme error!", ex);
                }
                return true;
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://") || url.startsWith("sinaweibo://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.addCategory("android.intent.category.DEFAULT");
                    startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    Logger2.error("WebFragment", "open scheme error!", ex);
                }

                return true;
            }

            // Every other non-empty url goes to openOtherApp, which leaves http and https for the
            // WebView.
            return openOtherApp(webView, url);
        }

        return false;
    }


    /**
     * Returns false for http and https, for a deep-link scheme with no matching activity, and when
     * anything throws. Whitelisted schemes open only if some activity resolves, yet return true
     * either way. A deep-link scheme already tried, and any other scheme, return true without
     * opening anything.
     */
    private boolean openOtherApp(WebView view, String url){
        try{
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if(TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")){
                return false;
            }
            boolean isWhiteListed = WebUrlUtil.isWhiteListedThirdScheme(scheme);
            if(isWhiteListed){
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                Context context = view.getContext();
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if(!resolveInfos.isEmpty()){
                    context.startActivity(intent);
                }
                return true;
            }else if(WebUrlUtil.isDeepLinkScheme(scheme) && !openScheme.contains(scheme)){
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                Context context = view.getContext();
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                boolean result = false;
                if (resolveInfos.size() > 0) {
                    // The scheme is recorded only when an activity resolves, so each deep-link
                    // scheme is opened at most once per fragment.
                    openScheme.add(scheme);
                    result = true;
                    context.startActivity(intent);
                }
                return result;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    private HybridManager hybridManager;
    /**
     * Registers this fragment with the hybrid manager on the WebView under the name
     * "AppFunctions". When the hybridBehavior argument is set, the behavior stored in UrlRouter is
     * registered the same way and that static slot is cleared, so only one fragment gets it.
     */
    private void initHybrid() {
        hybridManager = new HybridManager();
        FragmentActivity activity = getActivity();
        hybridManager.init(activity, this, this.webView, "AppFunctions");
        if (hasHybridBehavior){
            hybridManager.init(activity, UrlRouter.hybridBehavior, this.webView, "AppFunctions");
            UrlRouter.hybridBehavior = null;
        }
    }

    public void onRightActionInit() {
        // Skipped when isActivityFinish reports true; otherwise the right-side image, text and
        // click listener are cleared before share and flat-style actions are applied again, so a
        // previous page's actions do not carry over.
        if (isActivityFinish()) return;
        topBar.setRightImage(-1);
        topBar.setRightAction(null);
        topBar.setOnRightImgActionClickListener(null);
        initShare();
        initHelloLiftHouse();

        presenter.stopScreenshotObserver();
    }

    @Override
    protected void onWebClientPageLoading() {
        super.onWebClientPageLoading();
        onRightActionInit();
    }

    /**
     * 初始化分享
     */
    private void initShare() {
        // eventSharePro arrives as a JSON string; an absent or empty value leaves sharing unset.
        String eventShare = getStringFromArguments("eventSharePro");
        if (!TextUtils.isEmpty(eventShare)) {
            EventSharePro eventSharePro = JsonUtils2.fromJson(eventShare, EventSharePro.class);
            initShareProperty(eventSharePro);
        }
    }

    private String getStringFromArguments(String key) {
        Bundle arguments = getArguments();
        if (arguments == null) return null;

        return arguments.getString(key);
    }

    private void initHelloLiftHouse() {
        // Only the two flat styles are affected. The flat style clears the title and adds a text
        // action that opens the record screen for a result. Both show a close button only when the
        // WebView can go back, because otherwise the left action already leaves the page.
        if (style == STYLE_WEB_FLAT || style == STYLE_DISCOUNT_FLAT) {

            if (style == STYLE_WEB_FLAT) {
                setTitle(null);
                setNavBarRightActionTxt(getString(R.string.bl_wallet_detail_title));
                topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent();
                        // Started by class name, so the target is resolved at runtime; the request
                        // code routes the answer back to onActivityResult.
                        intent.setClassName(getContext(), "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity");
                        startActivityForResult(intent, REQUEST_CODE_HLB_DETAIL);
                    }
                });
            }

            if (webView != null && webView.canGoBack()) {
                topBar.setLeftCloseVisible(true);
                topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
                    @Override
                    public void onCloseClick() {
                        getActivity().finish();
                    }
                });
            } else {
                topBar.setLeftCloseVisible(false);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the hybrid manager first; a RESULT_OK from the record screen also
        // reloads the page.
        if (hybridManager != null) {
            hybridManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_HLB_DETAIL && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }

    @Override
    public void setNavBarRightRideShare(RideSharePro ridePro) {
        presenter.shareRide(ridePro);
    }

    /**
     * 将参数中的渠道设置到 EventSharePro 上
     */
    private void initShareProperty(EventSharePro eventSharePro) {
        String channel = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getString("channel");
        }
        // The "channel" argument replaces the share's channel only when non-empty; a null
        // eventSharePro is still passed to the presenter.
        if (!TextUtils.isEmpty(channel) && eventSharePro != null) {
            eventSharePro.setChannel(channel);
        }
        presenter.shareEventKeepChannel(eventSharePro, false);
    }

    @Override
    public void setNavBarRightShare(EventSharePro eventSharePro) {
        presenter.shareEvent(eventSharePro);
    }

    @Override
    public void setRightDealHistory() {
        presenter.showDealHistory();
    }

    @Override
    public void directShare(DirectSharePro proDirect) {
        presenter.shareDirect(proDirect);
    }

    @Override
    public void directItemShare(DirectSharePro proDirect) {
        presenter.shareDirectWithListener(proDirect,null);
    }

    @Override
    public void directItemShare(DirectSharePro proDirect, @Nullable ShareResultCallback callback) {
        presenter.shareDirectWithListener(proDirect,callback);
    }

    @Override
    public void setNavBarRightCustService() {
        presenter.showRideHistory();
    }

    @Override
    public void setNavBarRightActionTxt(String text) {
        if (topBar != null) {
            topBar.setRightAction(text);
        }
    }

    @Override
    public void setOnRightActionClickListener(final ShareContract.ShareActionListener listener) {
        // Wrapping the listener makes a null listener a no-op click instead of a throw.
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                if (listener != null) {
                    listener.onRightActionClick();
                }
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public boolean handleOnBack() {
        // True means the press was consumed, either by a history step or by showing the exit
        // dialog; false also comes back after this method has finished the activity.
        return onLeftClick();
    }

    private boolean onLeftClick(){
        // Order: go back in web history; else, if both intercept texts are set, show a two-button
        // confirm dialog and return true; else finish the host activity and return false.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            if (!TextUtils.isEmpty(interceptExitText) && !TextUtils.isEmpty(interceptContentExitText)) {
                HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(requireContext())
                        .setTitle(interceptContentExitText)
                        .setMessage(interceptExitText);

                IDialogContentProvider.ContentOptions cancelOptions = new IDialogContentProvider.ContentOptions();
                cancelOptions.setMessage(interceptExitCancelMenuText);
                cancelOptions.setTitleResId(1);
                cancelOptions.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit button: notify the callback, then finish only when the host is a
                        // WebActivity.
                        if (webPageCallback != null) {
                            webPageCallback.onExitClick();
                        }
                        if (getActivity() instanceof WebActivity) {
                            getActivity().finish();
                        }
                    }
                });

                IDialogContentProvider.ContentOptions continueOptions = new IDialogContentProvider.ContentOptions();
                continueOptions.setMessage(interceptExitContinueMenuText);
                continueOptions.setTitleResId(0);
                continueOptions.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The continue button just closes the dialog and stays on the page.
                        HMUIDialogHelper.dismiss(v);
                        if (webPageCallback != null) {
                            webPageCallback.onContinueClick();
                        }
                    }
                });

                builder.addButton(cancelOptions);
                builder.addButton(continueOptions);
                builder.build().show();
                if (webPageCallback != null) {
                    webPageCallback.onInterceptDialogShow();
                }
                return true;
            } else {
                // Both branches finish whichever activity hosts the fragment, if there is one.
                if (getActivity() instanceof WebActivity) {
                    getActivity().finish();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pauses and resumes the WebView along with the fragment's own lifecycle.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {

        // Because the field is static, this clears the callback for all instances, not only this
        // one.
        webPageCallback = null;

        unregisterLoginOrOutReceiver();

        if (hybridManager != null) {
            hybridManager.clear();
        }

        // Teardown detaches the WebView from the layout and stops loading before disabling scripts
        // and destroying it, then nulls the field so later callbacks such as onLoginSuccess find
        // no WebView. Errors are only logged, so super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webLayout.removeView(webView);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "web activity destory error!", e);
        }

        super.onDestroy();
    }

    private void finishActivity() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }



    @Override
    public void setNaviBarVisible(boolean isVisible) {
        showTopBar(isVisible);
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        // Does nothing until webClient exists.
        if (webClient != null) {
            webClient.setProgressEnabled(isVisible);
        }
    }

    @Override
    public void onPerformLeftClick() {
        // The result is dropped; a nav-bar request just performs the same back or exit steps.
        onLeftClick();
    }

    @Override
    public void setNavBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showRightAction(boolean show) {
        // GONE rather than INVISIBLE, so a hidden action takes no space in the bar.
        topBar.setRightActionVisibility(show ? View.VISIBLE : View.GONE);
    }
}
