/*
 * ButterKnife binding that finds DeleteAccountActivity's two annotated views by id, assigns them
 * to its fields, and clears them again in unbind.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.login.view.MobileCodeView;

public class DeleteAccountActivity_ViewBinding implements Unbinder {
    private DeleteAccountActivity target;

    public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
        // Uses the window's decor view as the lookup root, so it works only after the content
        // layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when a view is missing or has another type, so layout ids
        // and field types must match.
        target.mobileCodeView = Utils.findRequiredViewAsType(source, R.id.mobile_code_view, "field 'mobileCodeView'", MobileCodeView.class);
        target.serviceTv = Utils.findRequiredViewAsType(source, R.id.info_service_tv, "field 'serviceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        DeleteAccountActivity target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mobileCodeView = null;
        target.serviceTv = null;
    }
}
