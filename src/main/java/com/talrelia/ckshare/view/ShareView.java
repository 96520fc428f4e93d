/*
 * A share bar that lays the five icons out either in one horizontal row or in a vertical stack of
 * rows, reading its settings from XML attributes when inflated. Each initViewUI call discards the
 * old children and creates fresh ImageViews with default drawables through getView. It then swaps
 * in any resource-id overrides and applies the visibility code and listeners from BaseView. In the
 * multi-row case it also hides rows left with no visible icon. The slot order is fixed: wxSession,
 * wxLine, qqSession, qZone, sina.
 */
package com.talrelia.ckshare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.hellobikeatlas.R;

public class ShareView extends BaseView {

    /**
     * Values for shareLayout that select the single-row or the multi-row build; any other value
     * makes initViewUI build nothing.
     */
    public static final int SHARELINELAYOUT = 2001;

    public static final int SHAREMULTILAYOUT = 2002;

    //默认一行布局
    public int shareLayout;

    //多行分享时每行内边距
    public int rowPadding;

    /**
     * Row containers from the most recent multi-row build, read by initLayoutVisible.
     */
    public LinearLayout[] lineLltViews;

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // init runs from the superclass constructor; because shareLayout has no initializer of its
        // own, the value set here is not reset once this class's construction continues.
        if (shareLayout == 0) {
            shareLayout = SHARELINELAYOUT;
        }
        if (attrs != null) {
            // Each attribute falls back to the current field value when absent; the index
            // arguments are positions in the ShareView styleable array.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
            if (ta != null) {
                shareType = ta.getInt(8, shareType);
                shareLayout = ta.getInt(7, shareLayout);
                multiColumn = ta.getInt(5, multiColumn);
                rowPadding = ta.getDimensionPixelOffset(6, rowPadding);

                // A missing drawable attribute yields 0, which initViewResId treats as keeping the
                // default.
                wxLineResId = ta.getResourceId(3, 0);
                wxSessionResId = ta.getResourceId(4, 0);
                qqResId = ta.getResourceId(0, 0);
                qzoneResId = ta.getResourceId(1, 0);
                sinaResId = ta.getResourceId(2, 0);
                ta.recycle();
            }
        }
        // Runs even without attrs, so a view created in code gets the single-row layout right
        // away.
        initViewUI();
    }

    @Override
    protected void initViewUI() {
        // Order matters: getView must create the icon fields before resource ids, visibility and
        // listeners are applied to them, and row hiding needs the final visibilities.
        if (shareLayout == SHARELINELAYOUT) {
            setOrientation(HORIZONTAL);
            initLineView();
            initViewResId();
            initViewVisible();
        } else if (shareLayout == SHAREMULTILAYOUT) {
            setOrientation(VERTICAL);
            initMultiView();
            initViewResId();
            initViewVisible();
            initLayoutVisible();
        }
    }

    private void initLineView() {
        removeAllViews();
        // Weight 1 on every icon splits the row width equally among the five slots.
        for (int i = 0; i < shareCount; i++) {
            addView(getView(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void initMultiView() {
        // With five or more columns everything fits in one row, so the single-row build is reused
        // and lineLltViews keeps whatever it held before.
        if (multiColumn >= shareCount) {
            initLineView();
            return;
        }
        removeAllViews();
        // Ceiling division: with 5 icons and multiColumn 2, 5/2 = 2 plus 1 for the remainder gives
        // 3 rows covering positions 0 to 5.
        int lineCount = shareCount/multiColumn + (shareCount%multiColumn>0?1:0);
        lineLltViews = new LinearLayout[lineCount];
        for (int i = 0; i<lineCount; i++) {
            lineLltViews[i] = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(lineLltViews[i], params);
            lineLltViews[i].setOrientation(HORIZONTAL);
            // Only rows after the first get a top margin, so rowPadding separates rows without
            // adding space above the first; the margin goes on the params object already passed to
            // addView.
            if (i != 0 && rowPadding != 0) {
                params.topMargin = rowPadding;
            }
            for (int k = 0 ; k<multiColumn ; k++) {
                int position = multiColumn * i + k;
                ImageView view = getView(position);
                LinearLayout.LayoutParams lineItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // A position past the last icon (position 5 in the 2-column example) gets an empty
                // ImageView, so the icons in the final row keep the same width as the others.
                if (view == null) {
                    ImageView blankImg = new ImageView(getContext());
                    lineLltViews[i].addView(blankImg, lineItemParams);
                } else {
                    lineLltViews[i].addView(view, lineItemParams);
                }
            }
        }
    }

    /**
     * Each call creates a new ImageView and stores it in the matching field, replacing any view
     * from a previous build; positions outside 0 to 4 return null.
     */
    private ImageView getView(int position) {
        if (position == 0) {
            wxSessionImg = new ImageView(getContext());
            wxSessionImg.setImageResource(com.hello.rover.R.drawable.icon_wx_session);
            return wxSessionImg;
        } else if (position == 1) {
            wxLineImg = new ImageView(getContext());
            wxLineImg.setImageResource(com.hello.rover.R.drawable.icon_wx_timeline);
            return wxLineImg;
        } else if (position == 2) {
            qqSessionImg = new ImageView(getContext());
            qqSessionImg.setImageResource(com.hello.rover.R.drawable.icon_qq_session);
            return qqSessionImg;
        } else if (position == 3) {
            qZoneImg = new ImageView(getContext());
            qZoneImg.setImageResource(com.hello.rover.R.drawable.icon_qq_qzone);
            return qZoneImg;
        } else if (position == 4) {
            sinaImg = new ImageView(getContext());
            sinaImg.setImageResource(com.hello.rover.R.drawable.icon_sina);
            return sinaImg;
        }
        return null;
    }

    /**
     * Only non-zero ids are applied, so icons without an override keep the default drawable set in
     * getView.
     */
    private void initViewResId() {
        if (wxLineResId != 0) {
            setWXLineImageResId(wxLineResId);
        }
        if (wxSessionResId != 0) {
            setWXSessionImageResId(wxSessionResId);
        }
        if (qqResId != 0) {
            setQQSessionImageResId(qqResId);
        }
        if (qzoneResId != 0) {
            setQZoneImageResId(qzoneResId);
        }
        if (sinaResId != 0) {
            setSinaImageResId(sinaResId);
        }
    }

    /**
     * A row with no VISIBLE child is set GONE so it takes no vertical space. The empty placeholder
     * images count as visible.
     */
    private void initLayoutVisible() {
        if (lineLltViews == null || lineLltViews.length == 0) {
            return;
        }
        for (LinearLayout lineItemView : lineLltViews) {
            int count = lineItemView.getChildCount();
            boolean isVisible = false;
            for (int m=0 ; m<count ; m++) {
                View imgView = lineItemView.getChildAt(m);
                if (imgView.getVisibility() == VISIBLE) {
                    isVisible = true;
                    break;
                }
            }
            if (isVisible) {
                lineItemView.setVisibility(VISIBLE);
            } else {
                lineItemView.setVisibility(GONE);
            }
        }
    }
}
