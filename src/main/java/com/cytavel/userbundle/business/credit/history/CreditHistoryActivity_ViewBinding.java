/*
 * Binds the views of CreditHistoryActivity: the constructor looks up each required view under a
 * root view and assigns it to the activity's package-private fields. unbind clears those fields
 * and the stored activity, and a second unbind throws IllegalStateException. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or of another type, naming the field in its
 * message.
 */
package com.cytavel.userbundle.business.credit.history;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CreditHistoryActivity_ViewBinding implements Unbinder {
    private CreditHistoryActivity activity;

    /**
     * Uses the window's decor view as the root, so the content view must already be set when this
     * runs.
     */
    public CreditHistoryActivity_ViewBinding(CreditHistoryActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public CreditHistoryActivity_ViewBinding(CreditHistoryActivity activity, View view) {
        this.activity = activity;
        activity.recycler = Utils.findRequiredViewAsType(view, R.id.recycler, "field 'recycler'",
                RecyclerView.class);
        activity.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'refreshLayout'",
                SmartRefreshLayout.class);
        activity.errorReload = Utils.findRequiredViewAsType(view, R.id.error_reload_tv, "field 'errorReload'", TextView.class);
        activity.relativeLayout = Utils.findRequiredViewAsType(view, R.id.error_layout, "field 'relativeLayout'", RelativeLayout.class);
        activity.tvNotice = Utils.findRequiredViewAsType(view, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    }

    /**
     * The activity reference is cleared first, so a repeated unbind hits the null check and throws
     * instead of clearing twice.
     */
    @Override
    public void unbind() {
        CreditHistoryActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.recycler = null;
        target.refreshLayout = null;
        target.errorReload = null;
        target.relativeLayout = null;
        target.tvNotice = null;
    }
}
