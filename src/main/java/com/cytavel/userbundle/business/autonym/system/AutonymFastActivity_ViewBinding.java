/*
 * Connects the five views of the verification options page to the activity's fields and clears
 * them again through ButterKnife's Unbinder contract. The constructor looks up each id under a
 * root view and throws if a required view is missing or has the wrong type; unbind nulls the same
 * fields.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class AutonymFastActivity_ViewBinding implements Unbinder {
    private AutonymFastActivity target;

    public AutonymFastActivity_ViewBinding(AutonymFastActivity target) {
        // Without an explicit root, lookups start from the window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public AutonymFastActivity_ViewBinding(AutonymFastActivity target, View source) {
        this.target = target;

        target.alipayLl = Utils.findRequiredViewAsType(source, R.id.alipay_ll, "field 'alipayLl'", RelativeLayout.class);
        target.manuallyLl = Utils.findRequiredViewAsType(source, R.id.manually_ll, "field 'manuallyLl'", LinearLayout.class);
        target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitleTv'", TextView.class);
        target.newPreferentialIv = Utils.findRequiredViewAsType(source, R.id.newPreferential_iv, "field 'newPreferentialIv'", ImageView.class);
        // baseLine is a plain View, so only its presence is checked, not its type.
        target.baseLine = Utils.findRequiredView(source, R.id.baseline_v, "field 'baseLine'");
    }

    @Override
    public void unbind() {
        AutonymFastActivity target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.alipayLl = null;
        target.manuallyLl = null;
        target.subtitleTv = null;
        target.newPreferentialIv = null;
        target.baseLine = null;
    }
}
