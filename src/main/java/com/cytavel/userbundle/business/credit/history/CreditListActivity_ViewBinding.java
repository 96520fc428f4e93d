/*
 * Binds the views of CreditListActivity: the constructor finds the refresh layout, list and empty
 * text under a root view and writes them into the activity's fields. unbind clears those fields
 * and the stored activity, and a second unbind throws IllegalStateException.
 */
package com.cytavel.userbundle.business.credit.history;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class CreditListActivity_ViewBinding implements Unbinder {
    private CreditListActivity activity;

    /**
     * Uses the window's decor view as the root, so the layout must already be inflated.
     */
    public CreditListActivity_ViewBinding(CreditListActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public CreditListActivity_ViewBinding(CreditListActivity activity,
            View source) {
        this.activity = activity;
        activity.refreshLayout = Utils.findRequiredViewAsType(source, R.id.detail_refresh_srl, "field 'refreshLayout'",
                SwipeRefreshLayout.class);
        activity.listView = Utils.findRequiredViewAsType(source, R.id.credit_list, "field 'listView'", ListView.class);
        activity.emptyTxtView = Utils.findRequiredViewAsType(source, R.id.detail_empty_tv, "field 'emptyTxtView'",
                TextView.class);
    }

    /**
     * The activity reference is cleared first, so a second unbind hits the null check and throws.
     */
    @Override
    public void unbind() {
        CreditListActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.refreshLayout = null;
        target.listView = null;
        target.emptyTxtView = null;
    }
}
