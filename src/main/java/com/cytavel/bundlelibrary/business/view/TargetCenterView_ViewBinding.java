/*
 * Connects a TargetCenterView to its layout. It finds each annotated view by id in the source
 * view, stores it in the matching field of the target, and attaches debounced click listeners that
 * call the target's onMessageClick and onTargetNaviClick. unbind sets those fields back to null
 * and removes the two listeners.
 */
package com.cytavel.bundlelibrary.business.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class TargetCenterView_ViewBinding implements Unbinder {

	private TargetCenterView target;

	private View messageView;
	private View naviView;

	public TargetCenterView_ViewBinding(TargetCenterView target) {
		// The view itself is the source, so the ids are looked up among its own children.
		this(target, target);
	}

	public TargetCenterView_ViewBinding(final TargetCenterView target, View source) {
		this.target = target;

		View view;
		// Each required lookup fails with an error that names the field when the id is missing or
		// the view has the wrong type.
		target.refreshImgView = Utils.findRequiredViewAsType(source, R.id.target_refresh_img, "field 'refreshImgView'", ImageView.class);
		target.lineImgView = Utils.findRequiredViewAsType(source, R.id.view_bottom_img, "field 'lineImgView'",ImageView.class);
		target.topLltView = Utils.findRequiredViewAsType(source, R.id.view_top_llt, "field 'topLltView'",LinearLayout.class);
		target.infoLltView = Utils.findRequiredViewAsType(source, R.id.target_top_info, "field 'infoLltView'",LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.target_top_msg, "field 'msgTxtView' and method 'onMessageClick'");
		target.msgTxtView = Utils.castView(view, R.id.target_top_msg, "field 'msgTxtView'",TextView.class);
		// The clickable views are kept so unbind can detach their listeners after the target's
		// fields are cleared.
		messageView = view;
		// The debouncing listener drops repeated clicks that arrive before the first one has been
		// handled, so a double tap calls the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMessageClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.target_top_navi, "field 'naviTxtView' and method 'onTargetNaviClick'");
		target.naviTxtView = Utils.castView(view, R.id.target_top_navi, "field 'naviTxtView'", TextView.class);
		naviView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onTargetNaviClick();
			}
		});
		target.splitView = Utils.findRequiredView(source, R.id.target_info_split, "field 'splitView'");
		target.flTopInfo = Utils.findRequiredViewAsType(source, R.id.fl_top_info, "field 'flTopInfo'", FrameLayout.class);
	}

	@Override
	public void unbind() {
		TargetCenterView target = this.target;
		// A second unbind throws, because target is set to null the first time.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.refreshImgView = null;
		target.lineImgView = null;
		target.topLltView = null;
		target.infoLltView = null;
		target.msgTxtView = null;
		target.naviTxtView = null;
		target.splitView = null;
		target.flTopInfo = null;

		messageView.setOnClickListener(null);
		messageView = null;
		naviView.setOnClickListener(null);
		naviView = null;

	}
}
