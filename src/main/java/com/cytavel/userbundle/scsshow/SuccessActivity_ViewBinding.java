/*
 * Connects SuccessActivity's annotated fields and click handlers to the views of a layout, in the
 * form ButterKnife.bind looks up for that class. The constructor finds each required view by id,
 * casts it to the field's type and stores it on the activity; four views also get a debouncing
 * click listener that calls the matching activity method, and those views are kept here so unbind
 * can detach the listeners. unbind nulls the activity's view fields and these references, and may
 * run only once.
 */
package com.cytavel.userbundle.scsshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsListView;
import com.cytavel.userbundle.scsshow.view.ResultCardView;

public class SuccessActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind treats null as a sign that it already ran.
     */
    private SuccessActivity target;

    /**
     * Hold the clickable views so unbind can remove their listeners; they are kept apart from the
     * activity's own fields.
     */
    private View confirmView;
    private View creditNoticeView;
    private View bTimesCardBuyView;
    private View luckyDrawView;

    /**
     * Binds against the window's decor view, so the content view must already be set when this
     * runs.
     */
    public SuccessActivity_ViewBinding(SuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SuccessActivity_ViewBinding(final SuccessActivity activity, View source) {
        this.target = activity;

        // findRequiredViewAsType fails with the given description when the id is absent or the
        // view has another type, so a layout that drops or retypes one of these views fails here
        // at bind time.
        activity.successTitle = Utils.findRequiredViewAsType(source, R.id.success_title, "field 'successTitle'", TextView.class);
        activity.successMessage = Utils.findRequiredViewAsType(source, R.id.success_message, "field 'successMessage'", TextView.class);
        // For a view that is both a field and a click target, the plain view is found first, then
        // cast for the field, and that same instance gets the listener.
        View view = Utils.findRequiredView(source, R.id.success_showinfo_confirm, "field 'confirmView' and method 'onSuccessShowConfirmClick'");
        activity.confirmView = Utils.castView(view, R.id.success_showinfo_confirm, "field 'confirmView'", TextView.class);
        this.confirmView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks and routes the rest to
        // doClick, which calls the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onSuccessShowConfirmClick();
            }
        });
        activity.resultCardView = Utils.findRequiredViewAsType(source, R.id.result_card_view, "field 'resultCardView'", ResultCardView.class);
        activity.zmmyLogoView = Utils.findRequiredViewAsType(source, R.id.zmmy_logo_view, "field 'zmmyLogoView'", ImageView.class);
        activity.jointCardRightsListView = Utils.findRequiredViewAsType(source, R.id.joint_card_rights_list_view, "field 'jointCardRightsListView'", JointCardRightsListView.class);
        activity.creditNoticeLl = Utils.findRequiredViewAsType(source, R.id.credit_notice_ll, "field 'creditNoticeLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.credit_notice_iv, "field 'creditNoticeIv' and method 'onCreditNoticeClick'");
        activity.creditNoticeIv = Utils.castView(view, R.id.credit_notice_iv, "field 'creditNoticeIv'", ImageView.class);
        this.creditNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onCreditNoticeClick();
            }
        });
        activity.tvTimesCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_times_card_title, "field 'tvTimesCardTitle'", TextView.class);
        activity.tvTimesCardSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_times_card_subtitle, "field 'tvTimesCardSubtitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.b_times_card_buy, "field 'bTimesCardBuy' and method 'onBTimesCardBuyClick'");
        activity.bTimesCardBuy = Utils.castView(view, R.id.b_times_card_buy, "field 'bTimesCardBuy'", TextView.class);
        this.bTimesCardBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onBTimesCardBuyClick();
            }
        });
        // These two stay plain Views, matching the activity's View field type, so no cast is made.
        activity.clTimesCard = Utils.findRequiredView(source, R.id.cl_times_card, "field 'clTimesCard'");
        activity.rlLuckyDraw = Utils.findRequiredView(source, R.id.rl_lucky_draw, "field 'rlLuckyDraw'");
        activity.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        // b_lucky_draw has no field on the activity; only its click method is bound, so the
        // description names just the method.
        view = Utils.findRequiredView(source, R.id.b_lucky_draw, "method 'onBLuckyDawClick'");
        this.luckyDrawView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onBLuckyDawClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local so the field can be nulled first; a second call finds null and throws.
        SuccessActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, every bound view field on the activity is null, so any view call made on
        // them after unbind meets null.
        target.successTitle = null;
        target.successMessage = null;
        target.confirmView = null;
        target.resultCardView = null;
        target.zmmyLogoView = null;
        target.jointCardRightsListView = null;
        target.creditNoticeLl = null;
        target.creditNoticeIv = null;
        target.tvTimesCardTitle = null;
        target.tvTimesCardSubtitle = null;
        target.bTimesCardBuy = null;
        target.clTimesCard = null;
        target.rlLuckyDraw = null;
        target.iv = null;

        // Detaching listeners stops clicks from reaching the activity after unbind; the
        // constructor set all four views or failed, so none is null on the first call.
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
        this.creditNoticeView.setOnClickListener(null);
        this.creditNoticeView = null;
        this.bTimesCardBuyView.setOnClickListener(null);
        this.bTimesCardBuyView = null;
        this.luckyDrawView.setOnClickListener(null);
        this.luckyDrawView = null;
    }
}
