/*
 * An ImageView whose image is a TooltipOverlayDrawable built from a tooltip layout style id. From
 * that same style it also reads android:layout_margin and exposes it as a pixel size. The
 * constructors differ in the view style they pass to ImageView and in which layout style id they
 * hand to init.
 */
package com.cytavel.bundlelibrary.business.view.tipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hello.rover.R;

/**
 * View that shows a {@link TooltipOverlayDrawable} and exposes the margins
 * read from the tooltip layout style.
 */
public class TooltipOverlay extends ImageView {

  private int mMargins;

  /**
   * The two-argument constructor applies the default overlay style as defStyleRes.
   */
  public TooltipOverlay(final Context context) {
    this(context, null);
  }

  public TooltipOverlay(final Context context, final AttributeSet attrs) {
    // The four-argument ImageView constructor used here exists from API level 21.
    super(context, attrs, 0, R.style.ToolTipOverlayDefaultStyle);
    init(context, R.style.ToolTipLayoutDefaultStyle);
  }

  public TooltipOverlay(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, R.style.ToolTipLayoutDefaultStyle);
  }

  private void init(final Context context, final int toolTipLayoutStyleId) {
    // The drawable and the margin below both come from the same style id, so they stay consistent.
    setImageDrawable(new TooltipOverlayDrawable(context, toolTipLayoutStyleId));

    // extract the tooltip layout's margins
    final TypedArray typedArray = context.getTheme().obtainStyledAttributes(toolTipLayoutStyleId,
        com.cytavel.hellobikeatlas.R.styleable.TooltipOverlay
    );
    // A style without layout_margin yields a margin of 0.
    mMargins = typedArray.getDimensionPixelSize(
        com.cytavel.hellobikeatlas.R.styleable.TooltipOverlay_android_layout_margin,
        0
    );
    typedArray.recycle();
  }

  public TooltipOverlay(final Context context, final AttributeSet attrs, final int defStyleAttr,
      final int toolTipLayoutStyleId) {
    // The fourth argument is the tooltip layout style, not a defStyleRes, so no default overlay
    // style is applied, unlike in the two-argument constructor.
    super(context, attrs, defStyleAttr);
    init(context, toolTipLayoutStyleId);
  }

  /**
   * The value is in pixels, already converted from the dimension in the style.
   */
  public int getLayoutMargins() {
    return mMargins;
  }
}
