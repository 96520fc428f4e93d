/*
 * Wires TopStatusView's message label, action label and content row to views found under a source
 * view. Taps on the action label reach onViewClicked through a debouncing listener. unbind nulls
 * those fields, removes the listener, and may run only once.
 */
package com.cytavel.userbundle.business.statusbar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class TopStatusView_ViewBinding implements Unbinder {
    private TopStatusView target;

    private View tvRightView;

    public TopStatusView_ViewBinding(TopStatusView target) {
        // The view itself is the source that is searched.
        this(target, target);
    }

    public TopStatusView_ViewBinding(final TopStatusView target, View source) {
        this.target = target;

        View view;
        target.msgTxtView = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'msgTxtView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TopStatusView target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgTxtView = null;
        target.tvRight = null;
        target.contentLl = null;

        // Removing the listener keeps the label from calling back into a target whose fields are
        // already null.
        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
