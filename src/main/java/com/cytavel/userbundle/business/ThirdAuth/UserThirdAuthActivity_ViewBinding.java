/*
 * Binds the activity's view fields to views found by id and releases them again. The one-argument
 * constructor searches the window's decor view, while the two-argument one accepts any root view.
 * findRequiredViewAsType checks both presence and type, and the quoted field name appears in its
 * error.
 */
package com.cytavel.userbundle.business.ThirdAuth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class UserThirdAuthActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; setting it to null in unbind is what makes a second unbind throw.
     */
    private UserThirdAuthActivity target;

    public UserThirdAuthActivity_ViewBinding(UserThirdAuthActivity userThirdAuthActivity) {
        this(userThirdAuthActivity, userThirdAuthActivity.getWindow().getDecorView());
    }

    public UserThirdAuthActivity_ViewBinding(UserThirdAuthActivity userThirdAuthActivity, View view) {
        this.target = userThirdAuthActivity;
        userThirdAuthActivity.accountTv = Utils.findRequiredViewAsType(view, R.id.accountTv, "field 'accountTv'", TextView.class);
        userThirdAuthActivity.thirdTv = Utils.findRequiredViewAsType(view, R.id.thirdTv, "field 'thirdTv'", TextView.class);
        userThirdAuthActivity.authOkTv = Utils.findRequiredViewAsType(view, R.id.authOkTv, "field 'authOkTv'", TextView.class);
        userThirdAuthActivity.authCancelTv = Utils.findRequiredViewAsType(view, R.id.authCancelTv, "field 'authCancelTv'", TextView.class);
        userThirdAuthActivity.rightIv = Utils.findRequiredViewAsType(view, R.id.rightIv, "field 'rightIv'", ImageView.class);
        userThirdAuthActivity.leftIv = Utils.findRequiredViewAsType(view, R.id.leftIv, "field 'leftIv'", ImageView.class);
        userThirdAuthActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        userThirdAuthActivity.agreementTv = Utils.findRequiredViewAsType(view, R.id.agreementTv, "field 'agreementTv'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        UserThirdAuthActivity userThirdAuthActivity = this.target;
        // Unbinding twice fails loudly with IllegalStateException instead of silently doing
        // nothing.
        if (userThirdAuthActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing each field drops the activity's view references, so any later access through
        // them sees null.
        userThirdAuthActivity.accountTv = null;
        userThirdAuthActivity.thirdTv = null;
        userThirdAuthActivity.authOkTv = null;
        userThirdAuthActivity.authCancelTv = null;
        userThirdAuthActivity.rightIv = null;
        userThirdAuthActivity.leftIv = null;
        userThirdAuthActivity.recyclerView = null;
        userThirdAuthActivity.agreementTv = null;
    }
}
