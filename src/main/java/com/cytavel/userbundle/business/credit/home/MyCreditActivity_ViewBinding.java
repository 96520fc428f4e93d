/*
 * Connects MyCreditActivity's fields and its help click handler to views found under a root view,
 * and undoes this in unbind. The constructor looks up each view by id, assigns it and wires the
 * help view to openCreditHelp. unbind may run only once, because a second call throws.
 */
package com.cytavel.userbundle.business.credit.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.credit.view.CreditScoreView;

public class MyCreditActivity_ViewBinding implements Unbinder {
	private MyCreditActivity target;

	/**
	 * Kept only so that unbind can detach the click listener from the help view.
	 */
	private View helpView;

	public MyCreditActivity_ViewBinding(MyCreditActivity target) {
		// Uses the window's decor view as the root so the lookups search the whole activity
		// layout.
		this(target, target.getWindow().getDecorView());
	}

	public MyCreditActivity_ViewBinding(final MyCreditActivity target, View source) {
		this.target = target;

		View view;
		// Each required lookup fails if the id is missing or the view has another type; the quoted
		// text names the field in that error.
		target.creditScoreView = Utils.findRequiredViewAsType(source, R.id.credit_score_view, "field 'creditScoreView'", CreditScoreView.class);
		target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
		target.errorReload = Utils.findRequiredViewAsType(source, R.id.error_reload_tv, "field 'errorReload'", TextView.class);
		target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.credit_help, "method 'openCreditHelp'");
		helpView = view;
		// The debouncing listener ignores a click that arrives right after another one, so a quick
		// double tap opens the rules only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.openCreditHelp();
			}
		});
	}

	@Override
	public void unbind() {
		MyCreditActivity target = this.target;
		// The target field also serves as the bound flag: null means unbind has already run.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.creditScoreView = null;
		target.tvNotice = null;
		target.errorReload = null;
		target.errorLayout = null;

		helpView.setOnClickListener(null);
		helpView = null;

	}
}
