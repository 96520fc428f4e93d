/*
 * Shows a message in a full-width pop-up placed just below the status bar and hides it by itself
 * after five seconds. The constructor inflates the layout and applies fixed window settings.
 * showMessage sets the text, shows the window and arms a Handler timer, and dismiss cancels that
 * timer whether the close comes from the timer or from elsewhere.
 */
package com.cytavel.atlas.business.push.popwindow;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hello.rover.R;

public class AppPushPopWindow extends PopupWindow {

    private Context context;

    private View contentView;

    private TextView titleView;

    private Runnable dismissRunnable;

    private Handler dismissHandler;

    public AppPushPopWindow(Context context) {
        this.context = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.app_push, null);
        titleView = (TextView) contentView.findViewById(R.id.app_push_title);
        initWindow();
    }

    /**
     * 初始化popupWindow 设置，常量参数
     */
    private void initWindow() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.advertDialogAnim);
    }

    /**
     * 显示popupWindow
     */
    public void showMessage(String message) {
        // Each call replaces the text; calling again while already showing cancels the earlier
        // timer before posting a new one.
        titleView.setText(message);
        showAtStatusBar();
    }

    private void showAtStatusBar() {
        int statusBarHeight = 0;
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension; when it is not found the id is 0
        // and the window sits at the very top with no offset.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        showAtLocation(contentView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);

        if (this.dismissHandler != null) {
            this.dismissHandler.removeCallbacks(this.dismissRunnable);
        }
        // A no-argument Handler binds to the calling thread's Looper, so showing must happen on a
        // thread that has one, normally the main thread.
        this.dismissHandler = new Handler();
        this.dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes the timer do nothing if the window is already closed.
                if (AppPushPopWindow.this.isShowing()) {
                    AppPushPopWindow.this.dismiss();
                }
            }
        };
        this.dismissHandler.postDelayed(this.dismissRunnable, 5000);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clears the pending auto-dismiss so it cannot fire after this close; the next show
        // creates a new handler.
        if (this.dismissHandler != null) {
            this.dismissHandler.removeCallbacks(dismissRunnable);
            this.dismissHandler = null;
        }
    }

}
