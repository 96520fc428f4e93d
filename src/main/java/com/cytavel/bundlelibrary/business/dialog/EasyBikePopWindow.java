/*
 * Wraps an Android PopupWindow behind a builder whose setters write straight into the private
 * fields of one instance; build() then turns those fields into the popup. Content comes from a
 * supplied view, or else from inflating the layout resource. A width or height of 0 makes the
 * popup wrap its content, and the measured size is then stored for getWidth and getHeight. The
 * show methods and dismiss pass through to the popup and do nothing until build() has created it.
 * Int settings left at -1 are not applied, so the PopupWindow keeps its own default.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyBikePopWindow {


	private Context context;
	private PopupWindow popupWindow;
	private PopupWindow.OnDismissListener onDismissListener;
	private View.OnTouchListener onTouchListener;
	private boolean focusable = true;
	private boolean outsideTouchable = true;
	/**
	 * Only inflated when no content view is set; setLayoutRes and setContentView clear each other,
	 * so the last one called wins.
	 */
	private int layoutRes = -1;
	private int animationStyle = -1;
	private boolean clippingEnabled = true;
	private boolean ignoreCheekPress = false;
	/**
	 * -1 here and in softInputMode means the call is skipped.
	 */
	private int inputMethodMode = -1;
	private int softInputMode = -1;
	private boolean touchable = true;
	private View contentView;
	/**
	 * 0 in either dimension means wrap content; after build() both hold the measured size instead.
	 */
	private int height;
	private int width;

	private EasyBikePopWindow(Context context) {
		this.context = context;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Returns this for chaining; before build() the popup is null and nothing is shown.
	 */
	public EasyBikePopWindow showAsDropDownWithOffset(View anchor, int xoff, int yoff) {
		if (popupWindow == null) return this;
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		return this;
	}

	public EasyBikePopWindow showAsDropDown(View anchor) {
		if (popupWindow == null) return this;
		popupWindow.showAsDropDown(anchor);
		return this;
	}

	public EasyBikePopWindow showAtLocation(View parent, int gravity, int x, int y) {
		if (popupWindow == null) return this;
		popupWindow.showAtLocation(parent, gravity, x, y);
		return this;
	}


	/**
	 * Each listener is attached only when non-null, and cheek press can only be switched on: false
	 * makes no call at all.
	 */
	private void applyConfig(PopupWindow popWindow) {
		popWindow.setClippingEnabled(clippingEnabled);

		if (ignoreCheekPress) {
			popWindow.setIgnoreCheekPress();
		}
		if (inputMethodMode != -1) {
			popWindow.setInputMethodMode(inputMethodMode);
		}

		if (softInputMode != -1) {
			popWindow.setSoftInputMode(softInputMode);
		}

		if (onDismissListener != null) {
			popWindow.setOnDismissListener(onDismissListener);
		}

		if (onTouchListener != null) {
			popWindow.setTouchInterceptor(onTouchListener);
		}

		popWindow.setTouchable(touchable);

	}

	/**
	 * Each call makes a new PopupWindow and replaces the field, but reuses any content view
	 * already inflated.
	 */
	private PopupWindow createPopupWindow() {

		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		}

		// Either zero wraps both sides; for example, setSize(300, 0) gives WRAP_CONTENT for width
		// and height alike.
		if (width == 0 || height == 0) {
			// 设置默认大小
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			popupWindow = new PopupWindow(contentView, width, height);
		}


		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}

		applyConfig(popupWindow);
		popupWindow.setFocusable(focusable);
		// ColorDrawable(0) is fully transparent, so the popup gets a background drawable without
		// changing how the content looks.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(outsideTouchable);


		// Measuring with UNSPECIFIED lets the content report its natural size; storing it means a
		// second build() takes the fixed-size branch with those numbers.
		if (width == 0 || height == 0) {
			// 设置默认大小
			popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			width = popupWindow.getContentView().getMeasuredWidth();
			height = popupWindow.getContentView().getMeasuredHeight();
		}
		// Applies the settings above to the popup window.
		popupWindow.update();
		return popupWindow;
	}

	public void dismiss() {
		if (popupWindow == null) return;
		popupWindow.dismiss();
	}

	/**
	 * Every setter mutates the one wrapped instance, and build() returns that same instance, so a
	 * reused builder changes a popup already handed out.
	 */
	public static class PopupWindowBuilder {
		private EasyBikePopWindow popWindow;

		public PopupWindowBuilder(Context context) {
			popWindow = new EasyBikePopWindow(context);
		}

		public PopupWindowBuilder setSize(int width, int height) {
			popWindow.width = width;
			popWindow.height = height;
			return this;
		}

		public PopupWindowBuilder setFocusable(boolean focusable) {
			popWindow.focusable = focusable;
			return this;
		}

		public PopupWindowBuilder setLayoutRes(int layoutRes) {
			popWindow.layoutRes = layoutRes;
			popWindow.contentView = null;
			return this;
		}

		public PopupWindowBuilder setContentView(View contentView) {
			popWindow.contentView = contentView;
			popWindow.layoutRes = -1;
			return this;
		}

		public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
			popWindow.outsideTouchable = outsideTouchable;
			return this;
		}

		public PopupWindowBuilder setAnimationStyle(int animationStyle) {
			popWindow.animationStyle = animationStyle;
			return this;
		}

		public PopupWindowBuilder setClippingEnabled(boolean enabled) {
			popWindow.clippingEnabled = enabled;
			return this;
		}

		public PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
			popWindow.ignoreCheekPress = ignoreCheekPress;
			return this;
		}

		public PopupWindowBuilder setInputMethodMode(int mode) {
			popWindow.inputMethodMode = mode;
			return this;
		}

		public PopupWindowBuilder setSoftInputMode(int softInputMode) {
			popWindow.softInputMode = softInputMode;
			return this;
		}

		public PopupWindowBuilder setTouchable(boolean touchable) {
			popWindow.touchable = touchable;
			return this;
		}

		public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
			popWindow.onDismissListener = onDismissListener;
			return this;
		}

		public PopupWindowBuilder setOnTouchListener(View.OnTouchListener onTouchListener) {
			popWindow.onTouchListener = onTouchListener;
			return this;
		}

		/**
		 * Creates the PopupWindow now; the returned object is ready for the show methods.
		 */
		public EasyBikePopWindow build() {
			popWindow.createPopupWindow();
			return popWindow;
		}
	}
}
