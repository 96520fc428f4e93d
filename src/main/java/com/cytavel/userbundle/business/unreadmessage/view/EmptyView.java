package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hello.rover.R;

/**
 * What a list shows when it has no items: a centred line saying there is nothing yet, and a reload
 * button under it.
 */
public class EmptyView extends FrameLayout {

    private final TextView tvNotice;
    private final TextView tvReloadView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvNotice = new TextView(context);
        tvNotice.setText(R.string.user_empty_view_tip);
        addView(tvNotice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tvReloadView = new TextView(context);
        tvReloadView.setId(R.id.empty_reload_tv);
        tvReloadView.setText(R.string.user_empty_view_reload);
        addView(tvReloadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    /** The reload button. */
    public TextView getTvReloadView() {
        return tvReloadView;
    }

    /** The line shown in place of the default one. */
    public void setTvNotice(String notice) {
        tvNotice.setText(notice);
    }
}
