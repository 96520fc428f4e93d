/*
 * WebView chrome client that draws page-load progress by stretching a supplied view across a
 * fraction of the screen width, forwards page titles to an optional listener and answers
 * geolocation prompts. The width is read once in the constructor, so a later rotation leaves the
 * bar scaled to the old width.
 */
package com.cytavel.allpay.base.navigation;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.hello.rover.R;

public class ProgressChromeClient extends WebChromeClient {

    private View progressBar;
    private TitleListener titleListener;
    private int screenWidth;

    private boolean showProgress = true;

    /**
     * The progress view must be non-null here, since its context is used to get the window
     * service.
     */
    public ProgressChromeClient(View progressView) {
        this.progressBar = progressView;
        final WindowManager wm = (WindowManager) progressView.getContext().
            getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    public void setTitleListener(TitleListener l) {
        this.titleListener = l;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            if (showProgress) {
                ViewGroup.LayoutParams params;
                if (progressBar.getLayoutParams() == null) {
                    // Width is screen width scaled by percent with integer division, e.g. 1080 *
                    // 45 / 100 = 486 px; height comes from a dimension resource only when the view
                    // has no layout params yet.
                    params = new ViewGroup.LayoutParams(screenWidth * newProgress / 100,
                        view.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.pay_base_web_progress_height));
                } else {
                    params = progressBar.getLayoutParams();
                    params.width = screenWidth * newProgress / 100;
                }

                progressBar.setLayoutParams(params);
                progressBar.setVisibility(View.VISIBLE);

                // The bar is made visible first and hidden again on completion, so it disappears
                // once progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location only when the origin scheme is https, compared case-insensitively, and
        // passes false for retain so the choice is not remembered.
        callback.invoke(origin, isSecureOrigin(origin), false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    private static boolean isSecureOrigin(String origin) {
        // A null origin would break Uri parsing and is simply denied.
        if (origin == null) {
            return false;
        }
        String scheme = Uri.parse(origin).getScheme();
        return "https".equalsIgnoreCase(scheme);
    }

    public interface TitleListener {
        void onReceivedTitle(String title);
    }
}
