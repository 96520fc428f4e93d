/*
 * A level-aware dialog shown centered at a fixed width. The builder works out that width as screen
 * width × ratio (0.85 by default) and builds with the guidedialog style unless another style is
 * given. show() skips a finishing activity and sizes the window just before showing.
 */
package com.cytavel.bundlelibrary.business.dialog.guidedialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.BaseLevelSupportDialog;
import com.cytavel.publicbundle.util.DensityUtils;

public class GuideDialog extends BaseLevelSupportDialog {
	private int dialogWidth;


	public GuideDialog(Context context) {
		super(context);
	}

	public GuideDialog(Context context, int style) {
		super(context, style);
	}


	public void setDialogWidth(int width) {
		this.dialogWidth = width;
	}

	@Override
	public void show() {
		// Showing over a finishing activity is skipped silently.
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			if (activity.isFinishing()) return;
		}

		try {
			Window window = this.getWindow();
			if (window != null) {
				final View root = window.getDecorView();
				// With the decor padding removed, the set width applies to the content edge to
				// edge; this sizing runs on every show.
				root.setPadding(0, 0, 0, 0);
				window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
		} catch (Exception e) {
			// A failure in sizing is only printed; the dialog still shows.
			e.printStackTrace();
		}
		super.show();
	}


	public static class Builder {
		private View contentView;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;
		private Context context;
		private float widthRatio = 0.85f;
		private GuideDialog dialog;


		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setWidthRatio(float widthRatio) {
			this.widthRatio = widthRatio;
			return this;
		}

		/**
		 * This setter and the next return void, so they cannot be chained, and they only take
		 * effect if called before build().
		 */
		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
		}


		public GuideDialog build() {
			return buildWithStyle(R.style.guidedialog);
		}

		public GuideDialog buildWithStyle(int style) {
			dialog = new GuideDialog(context, style);
			// Example: a 1080 px screen × 0.85 gives 918 px, truncated by the int cast.
			float width = DensityUtils.getScreenSize(this.context).x * widthRatio;
			dialog.setDialogWidth((int) width);
			dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			this.dialog.setCancelable(cancelable);
			this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			this.dialog.setContentView(this.contentView);
			return dialog;
		}
	}
}
