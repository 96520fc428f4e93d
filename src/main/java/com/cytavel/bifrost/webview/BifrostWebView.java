/*
 * Shows a page opened asynchronously through BifrostManager under a top bar and a progress bar.
 * loadUrl puts the delegate's content view in an inner container. When the delegate exposes an
 * APWebView, a main-thread Handler polls it every 100 ms to drive the bar and pick up the title
 * until progress reaches 100. Attaching and detaching the view restarts and stops that polling,
 * and the host forwards onResume and onPause.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.nebula.webview.APWebView;
import com.hello.rover.R;
import com.cytavel.bifrost.BifrostManager;
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate;
import com.cytavel.bundlelibrary.business.view.TopBar;

public class BifrostWebView extends FrameLayout {
    TopBar topBar;
    HorizontalProgressBarWithNumber pageLoadingProgress;
    FrameLayout containerView;
    APWebView webview;
    /**
     * Once set, the title is never replaced by polling.
     */
    private String title;
    private static final int MSG_CHECK_STATE = 100;


    public interface BifrostWebViewCallbacks {
        void onInitReady(boolean succeed);

        void onLoadingProgress(int progress);

        void onBackPressed();
    }

    BifrostWebViewCallbacks callbacks;

    public void setCallbacks(BifrostWebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public BifrostWebView(Context context) {
        super(context);
        init(context);
    }

    public BifrostWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BifrostWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BifrostWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only the first usable page title is applied, and an explicit setTitle also blocks later
     * ones. Empty titles and any starting with "http", which includes "https", are skipped.
     */
    private void setTitleInner(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (title.startsWith("http")) {
            // 不处理
            return;
        }
        if (this.title == null) {
            this.title = title;
            topBar.setTitle(title);
        }
    }

    /**
     * Runs on the main looper so it can update views. Returning true marks every message as
     * handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (webview == null) return true;
            switch (message.what) {
                case MSG_CHECK_STATE: {
                    int progress = webview.getProgress();
                    if (callbacks != null) {
                        callbacks.onLoadingProgress(progress);
                    }
                    // Each check reschedules itself while progress is below 100. For example, 40
                    // updates the bar and title and posts another check 100 ms later. At 100 the
                    // bar is hidden and the loop ends. A value above 100 ends the loop with the
                    // bar still showing.
                    if (progress < 100) {
                        pageLoadingProgress.setProgress(progress);
                        setTitleInner(webview.getTitle());
                        handler.sendEmptyMessageDelayed(MSG_CHECK_STATE, 100);
                        break;
                    }
                    if (progress == 100) {
                        loadFinish();
                        break;
                    }
                    break;
                }
            }
            return true;
        }
    });

    private void loadFinish() {
        pageLoadingProgress.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        // With a non-Activity context the call does nothing and no callback fires.
        if (getContext() instanceof Activity) {
            Activity context = (Activity) getContext();
            BifrostManager.Companion.getInstance().openH5Async(context, url, null,null,(delegate) -> {
                // 启动handler，接管
                if (delegate instanceof BifrostWebViewDelegate) {
                    // Only this delegate type yields an APWebView. For other delegates webview
                    // keeps its earlier value, which is null on a first load, and no polling
                    // starts, but the content view is still shown.
                    webview = ((BifrostWebViewDelegate) delegate).getH5Page().getWebView();
                    // Clearing pending checks first keeps a single polling chain, so a repeated
                    // loadUrl does not poll twice as often.
                    handler.removeMessages(MSG_CHECK_STATE);
                    handler.sendEmptyMessage(MSG_CHECK_STATE);
                }

                containerView.removeAllViews();
                containerView.addView(delegate.getContentView());
                if (callbacks != null) callbacks.onInitReady(true);
                return null;
            }, (e) -> {
                // On failure the container is left as it was and the host is told that init did
                // not succeed.
                e.printStackTrace();
                if (callbacks != null) callbacks.onInitReady(false);
                return null;
            });
        }
    }

    public void onResume() {
        if (webview != null) {
            webview.onResume();
        }
    }

    public void onPause() {
        if (webview != null) {
            webview.onPause();
        }
    }

    private boolean init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cytavel_bifrost_webview, this);
        topBar = findViewById(R.id.bifrost_webview_title);
        pageLoadingProgress = findViewById(R.id.progress_View);
        pageLoadingProgress.setReachColor(getResources().getColor(R.color.light_blue));
        pageLoadingProgress.setDrawText(false);
        pageLoadingProgress.setUnReachColor(Color.WHITE);
        pageLoadingProgress.setProgress(0);
        containerView = findViewById(R.id.webviewContainer);
        // Back goes through the page history first. The host is asked to handle it only when there
        // is no history or no webview yet.
        topBar.setOnLeftClickListener(() -> {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
                return;
            }
            if (callbacks != null) {
                callbacks.onBackPressed();
            }
        });
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (webview != null) {
            // Resumes polling when the view is attached to a window again. onDetachedFromWindow
            // removes the pending checks.
            handler.removeMessages(MSG_CHECK_STATE);
            handler.sendEmptyMessage(MSG_CHECK_STATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_CHECK_STATE);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (topBar != null) {
            // Storing the title also blocks setTitleInner, so later page titles never replace it.
            this.title = title;
            topBar.setTitle(title);
        }
    }

    public boolean canGoBack() {
        if (webview != null) return webview.canGoBack();
        return false;
    }

    public void goBack() {
        if (webview != null) webview.goBack();
    }

    public void showTitleBar(boolean show) {
        if(topBar == null) return;
        if(show) {
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
    }
}
