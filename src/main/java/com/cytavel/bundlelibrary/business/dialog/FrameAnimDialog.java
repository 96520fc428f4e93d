/*
 * A dialog with an animated icon, a title, a message, up to two text buttons and a close icon.
 * build() must run first: it inflates the layout, binds the views and adds the content at 80% of
 * the screen width. Before that, the setters that touch views throw a NullPointerException. A
 * button click runs its listener and then dismisses the dialog, while the close icon dismisses
 * first and then notifies. dismiss() clears the icon's background animation before the dialog
 * closes.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.util.AnimationHelper;

public class FrameAnimDialog extends Dialog {

    private Context context;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private OnCloseListener closeListener;
    /**
     * Always the same object as this; the click handlers use it to dismiss.
     */
    private FrameAnimDialog self = this;
    private ImageView iconView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView messageView;
    private TextView titleView;

    public FrameAnimDialog(Context context) {
        this(context, R.style.loadingdialog);
    }

    public FrameAnimDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public FrameAnimDialog build() {
        // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name; the inflater comes from
        // the application context, not the dialog's themed context.
        View view = ((LayoutInflater) getContext().getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.view_lock_ring_dialog, null);
        bindViews(view);
        // For example, a 1080 px wide screen gives 864 px; the -2 passed for height is
        // WRAP_CONTENT.
        int dialogWidth = (int) (0.8F * this.context.getResources().getDisplayMetrics().widthPixels);
        addContentView(view, new ViewGroup.LayoutParams(dialogWidth, -2));
        // Outside touches never close it; setBackDismissable controls the back key.
        setCanceledOnTouchOutside(false);
        return this;
    }

    public FrameAnimDialog setBackDismissable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public FrameAnimDialog setTitleAndMessage(String title, String message) {
        titleView.setText(title);
        messageView.setText(message);
        return this;
    }

    /**
     * Width and height are in pixels, and the cast requires the icon's parent to be a
     * LinearLayout; res is then handed to AnimationHelper for the icon's background.
     */
    public FrameAnimDialog setIconWithSize(int res, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iconView.setLayoutParams(layoutParams);
        AnimationHelper.startBackgroundAnimation(iconView, res);
        return this;
    }

    private void bindViews(View view) {
        iconView = ((ImageView) view.findViewById(R.id.icon_iv));
        titleView = ((TextView) view.findViewById(R.id.title_ring_lock_tv));
        messageView = ((TextView) view.findViewById(R.id.msg_ring_lock_tv));
        rightButton = ((TextView) view.findViewById(R.id.click_right));
        leftButton = ((TextView) view.findViewById(R.id.click_left));
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The listener runs before the dismiss, while the dialog is still showing.
                if ((FrameAnimDialog.this.leftClickListener != null)) {
                    FrameAnimDialog.this.leftClickListener.onLeftClick();
                }
                FrameAnimDialog.this.self.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ((FrameAnimDialog.this.rightClickListener != null)) {
                    FrameAnimDialog.this.rightClickListener.onRightClick();
                }
                FrameAnimDialog.this.self.dismiss();
            }
        });
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the buttons, the dialog is dismissed before the close listener runs.
                FrameAnimDialog.this.self.dismiss();
                if ((FrameAnimDialog.this.closeListener != null)) {
                    FrameAnimDialog.this.closeListener.onClose();
                }
            }
        });
    }

    public FrameAnimDialog setLeftButton(String text, OnLeftClickListener listener) {
        // 8 is View.GONE and 0 is View.VISIBLE, so null or empty text hides the button.
        leftButton.setVisibility(TextUtils.isEmpty(text) ? 8 : 0);
        leftButton.setText(text);
        leftClickListener = listener;
        return this;
    }

    public FrameAnimDialog setRightButton(String text, OnRightClickListener listener) {
        rightButton.setVisibility(TextUtils.isEmpty(text) ? 8 : 0);
        rightButton.setText(text);
        rightClickListener = listener;
        return this;
    }

    public FrameAnimDialog setCloseListener(OnCloseListener listener) {
        closeListener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // Clearing the icon first stops its background animation; a back-key cancel also goes
        // through here.
        AnimationHelper.clearBackground(iconView);
        super.dismiss();
    }
}
