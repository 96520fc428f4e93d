/*
 * Binds the nine view fields of a BaseWebFragment by looking up ids in a root view, and clears
 * them again. The constructor must run first and fills every field through ButterKnife's required
 * lookups, which throw when an id is absent. unbind() then nulls the same fields and drops the
 * target, so a second call fails fast instead of silently repeating.
 */
package com.cytavel.bundlelibrary.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;

public class BaseWebFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind(); a null value afterwards marks the binding as already released.
     */
    private BaseWebFragment target;

    public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
        this.target = target;

        // Each typed lookup also checks the view's class; the quoted text only names the field in
        // the error thrown when the id is missing or the type differs.
        target.webLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'webLayout'", RelativeLayout.class);
        // Kept as a plain View, so no type check applies here; the same holds for labelPointView
        // below.
        target.progressView = Utils.findRequiredView(source, R.id.progress_View, "field 'progressView'");
        target.errorLltView = Utils.findRequiredViewAsType(source, R.id.web_load_error, "field 'errorLltView'", LinearLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", FrameLayout.class);
        target.tvErrorRefresh = Utils.findRequiredViewAsType(source, R.id.tv_do_refresh, "field 'tvErrorRefresh'", TextView.class);
        target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loadingContainer, "field 'loadingContainer'", FrameLayout.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", HMLoadingLayout.class);
        target.labelPointView = Utils.findRequiredView(source, R.id.labelPoint, "field 'labelPointView'");
    }

    @Override
    public void unbind() {
        BaseWebFragment target = this.target;
        // The first call nulls target just below, so any repeat call lands on this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the fragment outlive its view tree without holding on to
        // those views.
        target.webLayout = null;
        target.progressView = null;
        target.errorLltView = null;
        target.topBar = null;
        target.rlBar = null;
        target.tvErrorRefresh = null;
        target.loadingContainer = null;
        target.loadingLayout = null;
        target.labelPointView = null;
    }
}
