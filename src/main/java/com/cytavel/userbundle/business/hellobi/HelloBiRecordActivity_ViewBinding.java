/*
 * Connects HelloBiRecordActivity's annotated fields and click methods to views found in a source
 * view, and undoes this in unbind. Each lookup is required, so a missing view or a wrong type
 * fails at bind time with a message naming the field or method. The three clickable views are kept
 * in fields so that unbind can remove their listeners.
 */
package com.cytavel.userbundle.business.hellobi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.PullListView;

public class HelloBiRecordActivity_ViewBinding implements Unbinder {
    private HelloBiRecordActivity target;

    private View viewHellobRule;
    private View viewBack;
    private View viewLifeHouse;

    public HelloBiRecordActivity_ViewBinding(HelloBiRecordActivity target) {
        // With no explicit source, the activity window's decor view is searched, which covers its
        // whole content.
        this(target, target.getWindow().getDecorView());
    }

    public HelloBiRecordActivity_ViewBinding(final HelloBiRecordActivity target, View source) {
        this.target = target;

        View view;
        target.detailListView = Utils.findRequiredViewAsType(source, R.id.hellob_detail_lv, "field 'detailListView'", PullListView.class);
        target.countTxtView = Utils.findRequiredViewAsType(source, R.id.hellob_count, "field 'countTxtView'", TextView.class);
        target.tvOverdueEOM = Utils.findRequiredViewAsType(source, R.id.tv_overdue_eom, "field 'tvOverdueEOM'", TextView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.message_empty_tv, "field 'tvEmpty'", TextView.class);
        target.ivRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_red_point, "field 'ivRedPoint'", ImageView.class);
        // One lookup serves both the helloRuleTv field and its click handler, so castView checks
        // the type of that same view.
        view = Utils.findRequiredView(source, R.id.hellob_rule_tv, "field 'helloRuleTv' and method 'onHellobRuleClick'");
        target.helloRuleTv = Utils.castView(view, R.id.hellob_rule_tv, "field 'helloRuleTv'", TextView.class);
        viewHellobRule = view;
        // DebouncingOnClickListener filters repeated clicks before doClick forwards to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHellobRuleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onTvBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only the back handler takes the clicked view as an argument.
                target.onTvBackClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_life_house, "method 'onLifeHouseClicked'");
        viewLifeHouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLifeHouseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HelloBiRecordActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.detailListView = null;
        target.countTxtView = null;
        target.tvOverdueEOM = null;
        target.tvEmpty = null;
        target.ivRedPoint = null;
        target.helloRuleTv = null;
        // Listeners are removed as well as references, so the views no longer call into the
        // finished activity.
        viewHellobRule.setOnClickListener(null);
        viewHellobRule = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewLifeHouse.setOnClickListener(null);
        viewLifeHouse = null;
    }
}
