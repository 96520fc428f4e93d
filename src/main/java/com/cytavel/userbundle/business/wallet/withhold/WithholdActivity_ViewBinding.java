/*
 * Binds rvWithhold at construction, from the activity's decor view or from a given root;
 * findRequiredViewAsType fails if rv_withhold is missing or is not a RecyclerView. unbind clears
 * the field and throws on a second call.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class WithholdActivity_ViewBinding implements Unbinder {
    private WithholdActivity target;

    public WithholdActivity_ViewBinding(WithholdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WithholdActivity_ViewBinding(WithholdActivity target, View source) {
        this.target = target;

        target.rvWithhold = Utils.findRequiredViewAsType(source, R.id.rv_withhold, "field 'rvWithhold'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WithholdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a repeated unbind hits the exception above.
        this.target = null;

        target.rvWithhold = null;
    }
}
