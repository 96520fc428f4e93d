/*
 * Hosts a WebView in a fragment. initView reads options from the arguments bundle, builds the
 * WebView through overridable factory methods, and wires a chrome handler for progress, titles and
 * file choosers. It also attaches a page-event listener that swaps in an error view, then loads
 * the URL. File chooser requests from the page are held in two ValueCallback fields until
 * onActivityResult or a failed media intent answers and clears them. A config-driven check can
 * sample the web layout's pixels after a delay to judge whether the page is blank, report it with
 * an optional uploaded snapshot, and answer a pending JavaScript callback.
 */
package com.cytavel.bundlelibrary.web;

import com.blankj.utilcode.util.StringUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.SystemMediaUtils;
import com.cytavel.bundlelibrary.web.client.WebChromeHandler;
import com.cytavel.bundlelibrary.web.client.WebViewClientImpl;
import com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel;
import com.cytavel.bundlelibrary.web.service.PlatformServiceLocator;
import com.cytavel.bundlelibrary.web.util.BitmapColorAnalyzer;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * Fragment of WebView
 */
public class BaseWebFragment extends BaseFragment {
    private static final String TAG = "BaseWebFragment";

    /**
     * Argument keys read from the fragment's bundle in initView; the show-top-bar and
     * show-progress flags fall back to true when their key is missing.
     */
    private static final String KEY_SHOW_TOPBAR = "showTopbar";
    private static final String KEY_SHOW_PROGRESS_VIEW = "showProgressView";
    private static final String KEY_NEED_DEFAULT_ERROR_PAGE =
            "KEY_NEED_DEFAULT_ERROR_PAGE";//是否需要显示默认错误页面，默认true
    /**
     * Keys for the URL to load, the initial top-bar title, and the entry timestamp that
     * checkLoadH5Time uses as its baseline.
     */
    protected static final String KEY_WEB_URL = "url";
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_LOAD_START_TIME = "load_start_time";
    /**
     * Public option keys. Font scaling stays disabled unless the bundle sets this key to false.
     * The three loading keys choose the placeholder shown by showLoadingLayout, and the offline
     * status toggles the label dot and is reported with tracking events.
     */
    public static final String KEY_DISABLE_FONT_SCALE = "KEY_DISABLE_FONT_SCALE";
    public static final String KEY_NEED_LOADING_RESOURCE = "KEY_NEED_LOADING_RESOURCE";
    public static final String KEY_NEED_LOADING_TYPE = "KEY_NEED_LOADING_TYPE";
    public static final String KEY_NEED_LOADING_URL = "KEY_NEED_LOADING_URL";
    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";
    /**
     * Chrome client created in initView; it drives progressView and reports titles and
     * file-chooser requests through the listeners set there. It is null until initView runs.
     */
    protected WebChromeHandler webClient;

    public WebChromeHandler getWebChromeClient() {
        return webClient;
    }

    public WebViewClientImpl getWebViewClient() {
        return myWebViewClient;
    }

    /**
     * Created by provideWebViewClient in initView; its page events reach clientListener below.
     */
    private WebViewClientImpl myWebViewClient;

    @BindView(15175)
    FrameLayout rlBar;
    @BindView(15873)
    TopBar topBar;
    @BindView(13660)
    View labelPointView;

    /**
     * Not bound from the layout: initView obtains it from getWebViewBase and adds it to webLayout.
     * destroyWebView sets it to null, which is why the callbacks check it first.
     */
    WebView webView;
    @BindView(17100)
    LinearLayout errorLltView;
    @BindView(16527)
    TextView tvErrorRefresh;
    @BindView(17099)
    RelativeLayout webLayout;
    @BindView(14872)
    View progressView;

    @BindView(13950)
    FrameLayout loadingContainer;
    @BindView(13952)
    HMLoadingLayout loadingLayout;

    /**
     * Mirrors the top bar's visibility; showTopBar keeps it in sync, and the title listener
     * applies page titles only while it is true.
     */
    private boolean showTopBar = true;
    private boolean showProgressView = true;
    private boolean needDefaultErrorPage = true;//默认显示默认错误页面

    /**
     * Zero hides the label dot and any other value shows it; it is also sent with error, duration
     * and blank-screen events.
     */
    private int offlineStatus = 0;

    private String url;
    /**
     * Optional outside listener set by setWebClientListener; each page event is forwarded to it
     * after this fragment's own handling.
     */
    private WebViewClientImpl.PageEventListener mWebClientListener;

    /**
     * Request codes passed to startActivityForResult. onActivityResult handles only these three,
     * and onActivityResultAboveL uses the video code to choose which saved URI to return.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private static final int FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE = 10001;
    private static final int FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE = 10002;
    /**
     * Pending file-chooser callbacks from the page, in single-URI and multi-URI form. Whichever is
     * answered is then set to null, so a later result is not delivered to it again.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Output URIs the camera intents write to; they are returned when a camera result arrives
     * without an Intent.
     */
    private Uri imageUri;
    private Uri videoUri;

    /**
     * Placeholder options for showLoadingLayout; type must be non-null for either the URL or the
     * resource to be used.
     */
    private String loadingUrl = "";
    private int loadingRes = 0;
    private HMLoadingLayout.Type type = null;

    /**
     * Timestamps in milliseconds. loadStartTimes comes from the bundle and is reset to 0 after an
     * error or after a duration event, which stops checkLoadH5Time from reporting again for that
     * load.
     */
    private Long loadStartTimes = 0L;//开始加载时间
    private Long inWebViewTimes = 0L;//打开webView页面时间
    public Long nativeLoadSuccessTimes = 0L;//H5页面加载完成时间戳

    /**
     * Created only when a blank-screen check is scheduled; onDestroyView removes its pending
     * callbacks.
     */
    private Handler handler;


    /**
     * Blank-screen result: -1 until the check runs, then 0 or 1. jsCallNative answers at once only
     * when it is no longer -1; interval is the configured check delay in seconds and is echoed to
     * JavaScript.
     */
    public int status = -1;
    public int interval = 0;

    /**
     * Callback stored by jsCallNative while the check has not yet run; ubtDoneToJs answers it
     * after the tracking event.
     */
    private String callbackName = null;
    private String callbackId = null;


    /**
     * Set when the default error page is shown; while true, incoming page titles are replaced with
     * an empty title.
     */
    private boolean isReceivedError = false;

    /**
     * When true, initView pins text zoom at 100 so the system font-size setting does not scale the
     * page.
     */
    private boolean disableFontScale = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE
                || requestCode == FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE) {
            // Nothing is pending, for example because a failed media intent already answered the
            // page with null.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Builds the URI array for the multi-URI callback. A result that is not OK yields null. OK
     * without an Intent means a camera capture, so the saved videoUri or imageUri is returned.
     * With an Intent, clip data fills the array, but a non-null data string replaces it with one
     * URI; for example, two clip items plus a data string return one URI.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // A camera intent writes to the URI saved before launch, so no data comes back in
                // the result.
                results = new Uri[1];
                if (requestCode == FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE) {
                    results[0] = videoUri;
                } else {
                    results[0] = imageUri;
                }
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // The callback is answered even when results is null, such as on cancel, and then cleared
        // so the page can open another chooser.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Launches a camera-or-gallery intent. The camera output URI is stored first, so a capture
     * that returns no data can still be answered. On failure the pending callback gets null at
     * once, so the page is not left waiting.
     */
    private void openImageChooserActivity() {
        SystemMediaUtils.startMediaIntent(getActivity(), SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK,
                new SystemMediaUtils.MediaResultCallback() {
                    @Override
                    public void onSuccess(Intent intent, Uri path, File file) {
                        imageUri = path;
                        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }
                });
    }

    /**
     * Same pattern as the image chooser but camera only, using the photo request code; the saved
     * imageUri is what onActivityResultAboveL returns for it.
     */
    private void openCameraActivity() {
        SystemMediaUtils.startMediaIntent(getActivity(), SystemMediaUtils.StartMediaType.IMAGE_CAMERA,
                new SystemMediaUtils.MediaResultCallback() {
                    @Override
                    public void onSuccess(Intent intent, Uri path, File file) {
                        imageUri = path;
                        startActivityForResult(intent, FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }
                });
    }

    /**
     * Video capture; stores videoUri, which onActivityResultAboveL picks when the request code is
     * the video code.
     */
    private void openCameraVideoActivity() {
        SystemMediaUtils.startMediaIntent(getActivity(), SystemMediaUtils.StartMediaType.VIDEO_CAMERA,
                new SystemMediaUtils.MediaResultCallback() {
                    @Override
                    public void onSuccess(Intent intent, Uri path, File file) {
                        videoUri = path;
                        startActivityForResult(intent, FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }
                });
    }

    /**
     * Generic file pick. No output URI is stored, because picked files come back in the result
     * Intent.
     */
    private void openFileChooserActivity() {
        SystemMediaUtils.startMediaIntent(getActivity(), SystemMediaUtils.StartMediaType.FILE_PICK,
                new SystemMediaUtils.MediaResultCallback() {
                    @Override
                    public void onSuccess(Intent intent, Uri path, File file) {
                        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }
                });
    }

    /**
     * Image-or-video pick, used for the default chooser; like the file pick, it relies on the
     * result Intent for its URIs.
     */
    private void openImageAndVideoChooserActivity() {
        SystemMediaUtils.startMediaIntent(getActivity(), SystemMediaUtils.StartMediaType.IMAGE_VIDEO_PICK,
                new SystemMediaUtils.MediaResultCallback() {
                    @Override
                    public void onSuccess(Intent intent, Uri path, File file) {
                        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }
                });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setUnbinder(ButterKnife.bind(view));
        // Moment the WebView screen opened; subtracting loadStartTimes gives the init duration in
        // checkLoadH5Time.
        inWebViewTimes = System.currentTimeMillis();
        String title = null;
        if (getArguments() != null) {
            Bundle data = getArguments();

            url = data.getString(KEY_WEB_URL);
            title = data.getString(KEY_TITLE);
            showTopBar = data.getBoolean(KEY_SHOW_TOPBAR, true);
            showProgressView = data.getBoolean(KEY_SHOW_PROGRESS_VIEW, true);
            needDefaultErrorPage = data.getBoolean(KEY_NEED_DEFAULT_ERROR_PAGE, true);
            // Absent keys give null here and 0 for the resource, and showLoadingLayout treats both
            // as no placeholder source.
            loadingUrl = data.getString(KEY_NEED_LOADING_URL);
            loadingRes = data.getInt(KEY_NEED_LOADING_RESOURCE);
            type = (HMLoadingLayout.Type) data.getSerializable(KEY_NEED_LOADING_TYPE);
            offlineStatus = data.getInt(KEY_OFFLINE_STATUS, 0);
            disableFontScale = data.getBoolean(KEY_DISABLE_FONT_SCALE, true);
            loadStartTimes = data.getLong(KEY_LOAD_START_TIME, 0L);
        }

        // These run after url is read, so the entry event and the blank-screen rule lookup both
        // see it. A null url ends the lookup inside isWhiteScreen's catch.
        commitPageEnter(url);
        isWhiteScreen();
        showLoadingLayout();
        showTopBar(showTopBar);
        // A URL flag can hide the bar even when the arguments asked for it; this also sets
        // showTopBar to false, so later page titles are ignored.
        if (isHiddenNavBarWithUrl(url)) {
            showTopBar(false);
        }

        // The bar's back action uses the same path as onBackPressedHandle, stepping back through
        // WebView history first.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                consumeBackPress();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // Created before showProgressView so that call has a client to configure.
        webClient = new WebChromeHandler(progressView, DensityUtils.getScreenWidth(getActivity()));
        showProgressView(showProgressView);

        // Subclasses may supply their own WebView; it is sized to fill webLayout before being
        // added.
        webView = getWebViewBase();
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);
        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(webClient);
        if (disableFontScale) {
            webView.getSettings().setTextZoom(100);
        }
        myWebViewClient = provideWebViewClient();
        // offlineStatus is read again with the same key and default, so showLabelPoint sees the
        // same value read above.
        if (getArguments() != null) {
            offlineStatus = getArguments().getInt(KEY_OFFLINE_STATUS, 0);
        }
        showLabelPoint();
        // Page events from the client reach clientListener, which updates the error and loading
        // views and forwards to mWebClientListener.
        myWebViewClient.setPageListener(clientListener);
        webView.setWebViewClient(myWebViewClient);

        webClient.setTitleListener(new WebChromeHandler.TitleListener() {
            @Override
            public void onReceivedTitle(String title1) {
                // Titles are only taken while the bar is shown. A page title equal to "Cytavel",
                // in any case, is ignored so a generic title does not overwrite the one passed in.
                // After an error the title is kept blank.
                if (showTopBar && !TextUtils.isEmpty(title1) && !"Cytavel".equalsIgnoreCase(title1)) {
                    setTitle(isReceivedError ? "" : title1);
                }
            }
        });
        // Each chooser entry stores both pending callbacks, replacing any earlier ones, before
        // launching its media intent. onActivityResult or the intent's failure path then answers
        // and clears them.
        webClient.setFileChooserCallback(new WebChromeHandler.FileChooserCallback() {
            @Override
            public void openImageChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAboveL) {
                uploadMessage = uploadMsg;
                uploadMessageAboveL = uploadMsgAboveL;
                openImageChooserActivity();
            }

            @Override
            public void openDefaultChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAboveL) {
                uploadMessage = uploadMsg;
                uploadMessageAboveL = uploadMsgAboveL;
                openImageAndVideoChooserActivity();
            }

            @Override
            public void openCameraChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAboveL) {
                uploadMessage = uploadMsg;
                uploadMessageAboveL = uploadMsgAboveL;
                openCameraActivity();
            }

            @Override
            public void openVideoChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAboveL) {
                uploadMessage = uploadMsg;
                uploadMessageAboveL = uploadMsgAboveL;
                openCameraVideoActivity();
            }

            @Override
            public void openAnyChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAboveL) {
                uploadMessage = uploadMsg;
                uploadMessageAboveL = uploadMsgAboveL;
                openFileChooserActivity();
            }
        });

        initWebSetting();
        webView.loadUrl(url);
    }

    /**
     * url中带有hiddenNavigationBar=1时隐藏topbar
     */
    private boolean isHiddenNavBarWithUrl(String url) {
        // A null url counts as not hidden; otherwise any occurrence of the flag text anywhere in
        // the URL hides the bar.
        if (url == null) {
            return false;
        }
        return url.contains("hiddenNavigationBar=1");
    }

    /**
     * Bridges WebViewClientImpl page events to this fragment's views, then to mWebClientListener.
     */
    private WebViewClientImpl.PageEventListener clientListener = new WebViewClientImpl.PageEventListener() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Events can arrive after destroyWebView has cleared the field.
            if (webView == null) {
                return;
            }
            // Loading stops and, if history exists, the WebView steps back to the previous page
            // before the placeholder is hidden.
            webView.stopLoading();
            if (webView.canGoBack()) {
                webView.goBack();
            }
            loadingContainer.setVisibility(View.GONE);
            // With the default error page disabled, only the history step, the outside listener
            // and the tracking happen, and the WebView stays visible.
            if (needDefaultErrorPage) {
                webView.setVisibility(View.GONE);
                errorLltView.setVisibility(View.VISIBLE);
                setTitle("");
                isReceivedError = true;
                // The retry handler resets isReceivedError so later titles are accepted again. It
                // re-applies initWebSettings before reload; the user-agent suffix is kept once.
                tvErrorRefresh.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        isReceivedError = false;
                        errorLltView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        initWebSettings();
                        webView.reload();
                    }
                });
            }
            if (mWebClientListener != null) {
                mWebClientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
            // The error is reported with the page URL and code. Zeroing loadStartTimes keeps
            // checkLoadH5Time from reporting a duration for a failed load.
            UbtEvent ubtEvent = new UbtEvent("hitch_offline_h5_load_error", "hitch");
            ubtEvent.addParam("url", url);
            ubtEvent.addParam("errorCode", errorCode);
            UbtTracker.getInstance().track(ubtEvent);
            loadStartTimes = 0L;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mWebClientListener != null) {
                mWebClientListener.onReceivedError(view, request, error);
            }
            loadStartTimes = 0L;
        }

        @Override
        public void onPageLoading(WebView view, String url) {
            onWebClientPageLoading();
            if (mWebClientListener != null) {
                mWebClientListener.onPageLoading(view, url);
            }
        }

        @Override
        public void onLoadingSuccess(WebView view, String url) {
            if (webView == null) {
                return;
            }
            loadingContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (mWebClientListener != null) {
                mWebClientListener.onLoadingSuccess(view, url);
            }
            nativeLoadSuccessTimes = System.currentTimeMillis();
        }

        @Override
        public boolean isSchemeUrl(String subUrl) {
            return configScheme(subUrl);
        }

        @Override
        public void onLoadingUrl(String url) {
            BaseWebFragment.this.onLoadingUrl(url);
            if (mWebClientListener != null) {
                mWebClientListener.onLoadingUrl(url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mWebClientListener != null) {
                mWebClientListener.onPageStarted(view, url, favicon);
            }
        }

    };

    /**
     * Downloads are not handled inside the WebView; the URL is handed to another app with
     * ACTION_VIEW. Failures, such as no app able to open it, are only printed.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Factory hook so subclasses can supply a WebView subclass; the default uses the fragment's
     * context.
     */
    protected WebView getWebViewBase() {
        return new WebView(getContext());
    }

    protected void setTitle(String title) {
        topBar.setTitle(title);
    }

    /**
     * Applies the shared settings through initWebSettings, then the ones set only at startup.
     * These are mixed content, DOM storage, an application cache of 8 * 1024 * 1024 = 8388608
     * bytes in the activity cache directory, file access and geolocation, followed by cookies for
     * the URL. It depends on webView and getActivity being non-null.
     */
    protected void initWebSetting() {
        // Remote debugging is turned on only when WebConstants.DEBUG is true and the platform
        // supports it.
        if (WebConstants.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        initWebSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content instead of blocking all
            // of it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDomStorageEnabled(true);

        //设置 Application Caches 最大容量
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        //设置 Application Caches 缓存目录
        File cacheDirPath = getActivity().getCacheDir();
        if (cacheDirPath != null) {
            String cacheDirStr = cacheDirPath.getAbsolutePath();
            webView.getSettings().setAppCachePath(cacheDirStr);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        initWebCookie(webView, url);
    }

    /**
     * Enables third-party cookies for this WebView only when the URL contains a fixed substring. A
     * null WebView or empty URL returns early, and any throwable is swallowed, so cookie setup
     * never stops page setup.
     */
    protected void initWebCookie(WebView webView, String url) {
        try {
            if (webView == null || TextUtils.isEmpty(url)) {
                return;
            }
            boolean needSetCookie = url.contains("taobao");
            if (!needSetCookie) {
                return;
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } catch (Throwable throwable) {

        }

    }

    /**
     * This is called again on every error-page retry. The user-agent suffix is appended only when
     * the current string does not already end with it.
     */
    protected void initWebSettings() {
        // Wide viewport with overview mode lays pages out to their viewport width and fits them to
        // the screen; zoom gestures are on while the on-screen zoom buttons stay hidden.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(false);
        // Example: with a current string X and suffix S, the first call produces XS, and a retry
        // sees it already ends with S and leaves it unchanged.
        String userAgentSuffix = AppInfoUtils.getUserAgent(getContext());
        String userAgent = webSettings.getUserAgentString();
        if (userAgent == null || !userAgent.endsWith(userAgentSuffix)) {
            webSettings.setUserAgentString(userAgent + userAgentSuffix);
        }
    }

    /**
     * This is not used inside this class. The suffix actually applied comes from
     * AppInfoUtils.getUserAgent.
     */
    public static String getUserAgent(Context context) {
        return "; app=easybike; version=" + AppInfoUtils.getVersionName(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.bl_activity_webview;
    }

    /**
     * Subclasses override this to claim URLs the client should treat as schemes; the base class
     * claims none.
     */
    protected boolean configScheme(String url) {
        return false;
    }

    /**
     * Call before the page loads to receive every event; a later call replaces the earlier
     * listener, and null stops forwarding.
     */
    public void setWebClientListener(WebViewClientImpl.PageEventListener webClientListener) {
        mWebClientListener = webClientListener;
    }

    /**
     * Empty hooks for subclasses, called from clientListener before the outside listener is
     * notified.
     */
    public void onLoadingUrl(String url) {

    }

    protected void onWebClientPageLoading() {

    }



    /**
     * Returns true when the back press was consumed, either by WebView history or by finishing a
     * WebHttpActivity host. False lets the caller apply its own back handling.
     */
    public boolean onBackPressedHandle() {
        return consumeBackPress();
    }

    private boolean consumeBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getActivity() instanceof WebHttpActivity) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Detaches the WebView from its parent before destroying it, turns JavaScript off and clears
     * history. It then drops the reference, so later callbacks see null and return.
     */
    protected void destroyWebView() {
        if (webView != null) {
            webLayout.removeAllViews();
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if(null != handler){
                handler.removeCallbacksAndMessages(null);
            }
            destroyWebView();
        } catch (Exception e) {
            Logger2.logError(TAG, "web activity destory error!", e);
        }
    }

    /**
     * Computes three durations from the bundle's start time: init is WebView opened minus start,
     * duration is page success minus start, and total is endTime minus start. For start 1000,
     * opened 1300, success 2500 and end 2800 it reports 300, 1500 and 1800. The event is sent only
     * when all are positive and start is set; start is then zeroed, so it is sent once per load.
     */
    public void checkLoadH5Time(Long endTime) {
        Logger2.log(TAG, "loadStartTimes: " + loadStartTimes);
        long initDuration = inWebViewTimes - loadStartTimes;
        Logger2.log(TAG, "diffTimes: " + initDuration);
        long duration = nativeLoadSuccessTimes - loadStartTimes;
        Logger2.log(TAG, "totalLoadTimes: " + duration);
        long totalDuration = endTime - loadStartTimes;

        if (initDuration > 0 && duration > 0 & loadStartTimes > 0 & totalDuration > 0) {
            UbtEvent event = new UbtEvent("hitch_offline_h5_loading_duration", "hitch");
            event.addParam("url", url);
            event.addParam("offline_status", offlineStatus);
            event.addParam("reuse_status", "");
            event.addMetric("total_duration", totalDuration);
            event.addMetric("duration", duration);
            event.addMetric("init_duration", initDuration);
            UbtTracker.getInstance().track(event);

            loadStartTimes = 0L;
        }
    }

    /**
     * 界面LoadingLayout
     **/
    private void showLoadingLayout() {
        if (!StringUtils.isEmpty(loadingUrl) && type != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingLayout.setImageUrlAndType(loadingUrl, type);
        } else if (loadingRes != 0 && type != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingLayout.setImageResourceAndType(loadingRes, type);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 控制topbar显示和隐藏
     */
    public void showTopBar(boolean show) {
        if (show) {
            showTopBar = true;
            topBar.setVisibility(View.VISIBLE);
        } else {
            showTopBar = false;
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables progress drawing in the chrome client; it does nothing before the client
     * exists.
     */
    private void showProgressView(boolean show) {
        if (webClient != null) {
            webClient.setProgressEnabled(show);
        }
    }

    /**
     * 显示、隐藏离线小红点
     */
    private void showLabelPoint() {
        if (offlineStatus == 0) {
            labelPointView.setVisibility(View.GONE);
        } else {
            labelPointView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads a JSON array of page rules from the config center and schedules a check for the first
     * rule whose url is a substring of this page's URL. No config, an empty array or no match
     * leaves status at -1. Any parse or lookup exception is only logged.
     */
    private void isWhiteScreen() {
        try {
            String configValue = ConfigCenterManager.getInstance().getModuleConfig("hitch").getString("offline_check_white_5_60_0", (String) null);
            if (configValue != null) {
                Gson gson = new Gson();
                JsonArray jsonArray = new JsonParser().parse(configValue).getAsJsonArray();
                ArrayList<WhiteScreenModel> stateList = new ArrayList<>();
                for (JsonElement element : jsonArray) {
                    stateList.add(gson.fromJson(element, WhiteScreenModel.class));
                }
                if (stateList.isEmpty()) {
                    return;
                }

                for (int i = 0; i < stateList.size(); i++) {
                    if (url.contains(stateList.get(i).url)) {
                        checkWhiteScreen(stateList.get(i));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log(TAG, "get white screen info exception");
        }
    }

    /**
     * Stores the interval for JavaScript. When both interval and divide are positive, it posts a
     * task on the current thread's looper to run interval seconds later; interval 3 gives a 3000
     * ms delay. Otherwise nothing is scheduled and status stays -1.
     */
    private void checkWhiteScreen(final WhiteScreenModel whiteScreen) {
        try {
            interval = whiteScreen.settings.interval;
            if (whiteScreen.settings.interval > 0 && whiteScreen.settings.divide > 0) {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 开启DrawingCache
                        webLayout.setDrawingCacheEnabled(true);
                        // 获取Bitmap
                        Bitmap bitmap = webLayout.getDrawingCache();
                        if (bitmap != null) {

                            // The analyzer gets the rule's count, scale, divide and rate. Its
                            // first value sets status to 0 when true and 1 when false, and its
                            // second value is reported as the rate.
                            Pair<Boolean, Integer> empty = BitmapColorAnalyzer.analyzeScaledBitmapBlocks(bitmap,
                                    whiteScreen.settings.count, whiteScreen.settings.scale,
                                    whiteScreen.settings.divide, whiteScreen.settings.rate);
                            if (empty.getFirst()) {
                                //不是空白页
                                status = 0;
                            } else {
                                //空白页
                                status = 1;
                            }
                            whiteScreenUbt(status, empty.getSecond(), whiteScreen.settings.interval,
                                    whiteScreen.settings.upload, bitmap);
                        }
                    }
                }, 1000 * whiteScreen.settings.interval);
            }
        } catch (Exception e) {
            Log.e(TAG, "check white screen exception");
        }

    }

    /**
     * When the upload flag is 1, the snapshot is encoded to Base64 and uploaded on an IO thread,
     * and the event is sent on the main thread with the returned image URL. If the upload fails,
     * only a log line is written, so no event is sent and a pending JavaScript callback is not
     * answered. Any other flag sends the event at once with an empty image URL.
     */
    private void whiteScreenUbt(final int status, int rate, int interval, int isUploadUrl, Bitmap bitmap) {
        if (isUploadUrl == 1) {
            BitmapColorAnalyzer.encodeBitmapToBase64(bitmap).flatMap(new Function<String, ObservableSource<HiResponse<FileUploadResult>>>() {
                @Override
                public ObservableSource<HiResponse<FileUploadResult>> apply(String s) throws Exception {
                    return PlatformServiceLocator.INSTANCE.createService(FileUploadService.class)
                            .uploadFile(new FileUploadRequest("", 4, s));
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HiResponse<FileUploadResult>>() {
                        @Override
                        public void accept(HiResponse<FileUploadResult> fileUploadResult) throws Exception {
                            doUbt(status, rate, interval, fileUploadResult.getData().getUrl());
                            Logger2.log(TAG, fileUploadResult.getData().url);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger2.log(TAG, "upload image error");
                        }
                    }, new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });
        } else {
            doUbt(status, rate, interval, "");
        }
    }

    /**
     * Sends the blank-screen event with the page URL, image URL, status, offline status, rate and
     * interval. It then answers any JavaScript callback stored while the check was pending.
     */
    private void doUbt(int status, int rate, int interval, String imageUrl) {
        UbtEvent event = new UbtEvent("hitch_offline_h5_empty_expose", "hitch");
        event.addParam("hitch_hybrid_white_url", url);
        event.addParam("hitch_hybrid_white_image_url", imageUrl);
        Logger2.log(TAG, "imageUrl: " + imageUrl);
        event.addParam("hitch_hybrid_wihte_status", status);
        event.addParam("hitch_hybrid_white_offline_status", offlineStatus);
        event.addParam("hitch_hybrid_white_rate", rate);
        event.addParam("hitch_hybrid_white_interval", interval);
        UbtTracker.getInstance().track(event);

        ubtDoneToJs();
    }


    /**
     * Factory hook; subclasses can return a customised client, which initView still wires to
     * clientListener.
     */
    protected WebViewClientImpl provideWebViewClient() {
        return new WebViewClientImpl();
    }


    /**
     * Read by callers that time the load; the start time reads 0 after an error or after a
     * duration event.
     */
    public Long getLoadStartTimes() {
        return loadStartTimes;
    }

    public Long getInWebViewTimes() {
        return inWebViewTimes;
    }

    /**
     * Handles the page's request for the blank-screen result. While status is -1, the callback is
     * stored for ubtDoneToJs. Otherwise it answers now by running the named JavaScript function
     * with a HyCallBack holding status, URL and interval. An empty callbackId skips the call, and
     * any exception is swallowed.
     */
    public void jsCallNative(String callbackId, String callbackName){
        if(status == -1){
            this.callbackName = callbackName;
            this.callbackId = callbackId;
        }else{
            try {
                HyCallBack call = new HyCallBack();
                call.setCode(HybridCode.OK.getCode());
                JSONObject dataJO = new JSONObject();
                dataJO.put("status",status);
                dataJO.put("URL",url);
                dataJO.put("interval",interval);
                call.setData(JsonUtil.fromJson(dataJO.toString(),Object.class));
                call.setMsg("");
                if(!TextUtils.isEmpty(callbackId)) {
                    call.setCallbackId(callbackId);
                    // The serialized callback becomes the function's single argument, as in
                    // name({...}); if the WebView is already destroyed, the resulting exception
                    // lands in the catch.
                    webView.loadUrl("javascript:" + callbackName + "(" + JsonUtil.toJson(call) + ")");
                }
                this.callbackName = null;
            }catch (Exception e){

            }
        }
    }

    /**
     * Answers the callback stored by jsCallNative once: callbackName is cleared after use, so a
     * later event finds nothing to answer.
     */
    private void ubtDoneToJs(){
        try {
            if(callbackName!=null){
                HyCallBack call = new HyCallBack();
                call.setCode(HybridCode.OK.getCode());
                JSONObject dataJO = new JSONObject();
                dataJO.put("status",status);
                dataJO.put("URL",url);
                dataJO.put("interval",interval);
                call.setData(JsonUtil.fromJson(dataJO.toString(),Object.class));
                call.setMsg("");
                if(!TextUtils.isEmpty(callbackId)) {
                    call.setCallbackId(callbackId);
                    webView.loadUrl("javascript:" + callbackName + "(" + JsonUtil.toJson(call) + ")");
                }
                callbackName = null;
            }
        }catch (Exception e){

        }
    }

    /**
     * Reports entry with the URL, or an empty string when it is null, plus the runtime class name,
     * so subclasses report under their own names; tracking errors are ignored.
     */
    private void commitPageEnter(String url) {
        try {
            UbtEvent event = new UbtEvent("hitch_offline_h5_enter", "hitch");
            event.addParam("url", url == null ? "" : url);
            event.addParam("pageName", getClass().getSimpleName());
            UbtTracker.getInstance().track(event);
        } catch (Exception e) {

        }
    }

}
