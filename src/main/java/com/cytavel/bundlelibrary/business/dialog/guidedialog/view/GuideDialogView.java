/*
 * Displays one or more guide pages, each an image with an optional title and message, as a custom
 * dialog body. init inflates the layout, binds the views and attaches an empty pager adapter.
 * setGuideImages then builds one item view per GuideInfo and puts them in a static container when
 * there is one page, or in the ViewPager with dot indicators when there are more. onPageSelected
 * moves the highlighted dot and reveals the close icon once the user reaches the configured page.
 * Page taps go through onClickListener to the guide listener or UrlRouter, and showAsDialog wraps
 * the view in a GuideDialog with default dismissing listeners.
 */
package com.cytavel.bundlelibrary.business.dialog.guidedialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.adapter.CustPagerAdapter;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.entity.GuideInfo;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.WrapContentHeightViewPager;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.util.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideDialogView extends RelativeLayout implements ViewPager.OnPageChangeListener {

  private OnCancelListener onCancelListener;
  private OnguideClickListener onguideClickListener;
  @BindView(12125)
  WrapContentHeightViewPager viewPager;

  @BindView(12130)
  LinearLayout singleLltView;

  @BindView(12122)
  LinearLayout bottomLltView;

  @BindView(12124)
  ImageView closeImgView;

  private CustPagerAdapter custPagerAdapter;

  private ImageView selectImgView;

  /**
   * One dot per page, in page order, so a pager position indexes it directly; it stays empty when
   * there is only one page.
   */
  private ArrayList<ImageView> circleImgs = new ArrayList<>();

  /**
   * 图片实际宽高比
   */
  private float imgScale = 4f / 3f;

  /**
   * 1-based page number at which the close icon appears; it must be set before setGuideImages,
   * which checks it for the first page.
   */
  private int closeVisibleIndex;

  /**
   * When false, taps on the outer area (OnguideClick) leave the dialog open.
   */
  private boolean isCanceledOnTouchOutside = true;

  public GuideDialogView(Context context) {
    super(context);
    init(context);
  }

  public GuideDialogView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public GuideDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Wraps the listener in NoDoubleClickListener so repeated quick taps reach it once; the child id
   * must exist in the inflated layout.
   */
  protected void $(int childViewId, final OnClickListener listener) {
        findViewById(childViewId).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                listener.onClick(v);
            }
        });
    }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_dialog_guide, (ViewGroup) this);
    // A null listener still leaves the root clickable, so taps on it are consumed here rather than
    // passed to views behind it.
    setOnClickListener(null);
    ButterKnife.bind(this);
    custPagerAdapter = new CustPagerAdapter();
    viewPager.setAdapter(custPagerAdapter);
    // Keeps up to three pages on each side alive so swiping back does not re-inflate them or
    // reload their images.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(this);
    $(R.id.guide_close, new OnCloseClick());
    $(R.id.item_guide_main_rlt, new OnguideClick());
  }

  /**
   * Hides the icon now; setGuideImages or onPageSelected shows it again depending on the index.
   */
  public void setCloseVisibleIndex(int showIndex) {
    closeImgView.setVisibility(View.GONE);
    closeVisibleIndex = showIndex;
  }

  public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
    isCanceledOnTouchOutside = canceledOnTouchOutside;
  }

  public void setOnguideClickListener(OnguideClickListener onguideClickListener) {
    this.onguideClickListener = onguideClickListener;
  }

  public void setSingleImage(final GuideInfo guideInfo) {
    List<GuideInfo> data = new ArrayList<>();
    data.add(guideInfo);
    setGuideImages(data);
  }

  public void setGuideImages(List<GuideInfo> guideInfos) {
    // A null or empty list returns early and leaves the previous pages on screen.
    if (guideInfos == null || guideInfos.size() == 0) {
      return;
    }
    // Dots and their container are cleared together so a second call does not add a second row of
    // indicators.
    if (circleImgs != null) {
      circleImgs.clear();
    }
    bottomLltView.removeAllViews();
    ArrayList<View> viewList = new ArrayList<>();
    for (int index = 0; index < guideInfos.size(); index++) {
      final GuideInfo guideInfo = guideInfos.get(index);
      View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_guide_item, null);
      String title = guideInfo.getTitle();
      String message = guideInfo.getMessage();
      if (TextUtils.isEmpty(title)) {
        view.findViewById(R.id.item_guide_title).setVisibility(GONE);
      } else {
        view.findViewById(R.id.item_guide_title).setVisibility(VISIBLE);
        ((TextView) view.findViewById(R.id.item_guide_title)).setText(guideInfo.getTitle());
      }
      if (TextUtils.isEmpty(message)) {
        view.findViewById(R.id.item_guide_message).setVisibility(GONE);
      } else {
        view.findViewById(R.id.item_guide_message).setVisibility(VISIBLE);
        ((TextView) view.findViewById(R.id.item_guide_message)).setText(message);
      }
      int messageDimens = guideInfo.getMessageDimens();
      // Zero keeps the layout's text size; any other value is read as sp.
      if (messageDimens != 0) {
        ((TextView) view.findViewById(R.id.item_guide_message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, messageDimens);
      }
      if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
        // imgScale is shared by all pages and read later in the layout callback, so one page with
        // neither title nor message makes every page use the taller 3:4 ratio, and it is never set
        // back to 4:3.
        imgScale = 0.75f;
      }
      if (guideInfo.isCanClick()) {
        view.findViewById(R.id.guide_center_llt).setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            onClickListener(guideInfo.getUrl());
          }
        });
      } else {
        // Clearing the listener keeps the container clickable, so taps on a non-clickable page
        // stop there.
        view.findViewById(R.id.guide_center_llt).setOnClickListener(null);
      }
      final RoundedImageView imgView = view.findViewById(R.id.item_guide_img);
      initImageSize(imgView);
      Object imgObj = guideInfo.getImage();
      // An Integer is treated as a drawable resource id; any other object is passed to Glide as a
      // load model.
      if (imgObj instanceof Integer) {
        imgView.setImageResource((Integer) imgObj);
      } else {
        Glide.with(getContext())
          .load(imgObj)
          .into(imgView);
      }
      viewList.add(view);
      // Dots are added in step with the pages, so the first page gets the highlighted dot.
      initCircleImage(guideInfos.size(), index);
    }
    // A single page bypasses the ViewPager and fills singleLltView, so no dots are drawn and
    // onPageSelected never fires. The close icon for the first or only page is then set below.
    if (viewList.size() == 1) {
      singleLltView.setVisibility(VISIBLE);
      viewPager.setVisibility(GONE);
      singleLltView.removeAllViews();
      View view = viewList.get(0);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      singleLltView.addView(view, params);
    } else {
      singleLltView.setVisibility(GONE);
      viewPager.setVisibility(VISIBLE);
      custPagerAdapter.setData(viewList);
      custPagerAdapter.notifyDataSetChanged();
    }
    // The first page is shown without onPageSelected, and a single page never changes, so the
    // close icon is shown here when its index points at that first page or beyond the only page.
    if (closeVisibleIndex == 1 || (viewList.size() == 1 && closeVisibleIndex > 1)) {
      closeImgView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A guide listener returning true stops routing; with no listener, or a false result, the URL is
   * opened through UrlRouter.
   */
  private void onClickListener(String url) {
    if (onguideClickListener != null) {
      boolean result = onguideClickListener.onClick(url);
      if (result) {
        return;
      }
    }
    UrlRouter.with(getContext())
      .url(url)
      .open();
  }

  private void initImageSize(final ImageView imgView) {
    // Width is known only after layout, so the height is set in a layout callback.
    imgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        int imgViewWidth = imgView.getWidth();
        // For example, a 300 px wide image gives 300 / (4/3) = 225 px high, or 300 / 0.75 = 400 px
        // when imgScale was switched.
        int imgViewHeight = (int) (imgViewWidth / imgScale);
        ViewGroup.LayoutParams vlp = imgView.getLayoutParams();
        vlp.width = imgViewWidth;
        vlp.height = imgViewHeight;
        imgView.setLayoutParams(vlp);
        // Removed after the first pass because setLayoutParams triggers another layout that would
        // run this callback again.
        imgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });
  }

  private void initCircleImage(int size, int index) {
    // A single page shows no indicators.
    if (size > 1) {
      ImageView imgView = new ImageView(getContext());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      if (index == 0) {
        selectImgView = imgView;
        imgView.setImageResource(R.drawable.icon_circle_w);
      } else {
        imgView.setImageResource(R.drawable.icon_circle_g);
      }
      // Left padding of 15 dp spaces the dots apart.
      imgView.setPadding(DensityUtils.dip2px(getContext(), 15.0F), 0, 0, 0);
      bottomLltView.addView(imgView, params);
      circleImgs.add(imgView);
    }
  }

  public void setOnCancelListener(OnCancelListener onCancelListener) {
    this.onCancelListener = onCancelListener;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int index) {
    if (circleImgs != null && circleImgs.size() > 0) {
      // The page position is used as an index into circleImgs, which has one entry per page.
      ImageView imgView = circleImgs.get(index);
      imgView.setImageResource(R.drawable.icon_circle_w);
      if (selectImgView != null) {
        selectImgView.setImageResource(R.drawable.icon_circle_g);
      }
      selectImgView = imgView;
    }
    int size = custPagerAdapter.getCount();
    // closeVisibleIndex is 1-based and index is 0-based: with 3 pages and closeVisibleIndex 2, the
    // icon appears when index 1 is selected, while closeVisibleIndex 5 shows it on the first page
    // change; once shown, paging does not hide it.
    if (closeVisibleIndex < size + 1) {
      if (index == closeVisibleIndex - 1){
        closeImgView.setVisibility(View.VISIBLE);
      }
    } else {
      closeImgView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  public class OnCloseClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (onCancelListener != null) {
        onCancelListener.onCancel();
        // Glide's memory cache is cleared only when a cancel listener handled the close.
        Glide.get(getContext()).clearMemory();
      }
    }
  }

  public class OnguideClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Both a cancel listener and isCanceledOnTouchOutside are required.
      if (onCancelListener != null && isCanceledOnTouchOutside) {
        onCancelListener.onCancel();
        Glide.get(getContext()).clearMemory();
      }
    }
  }

  public interface OnCancelListener {

    void onCancel();
  }

  public interface OnguideClickListener {

    /**
     * 点击事件回调
     *
     * @return 是否拦截跳转
     */
    boolean onClick(String url);
  }

  /**
   * Defaults are installed only for listeners still null, so listeners set before this call win,
   * while ones set afterward replace the dismissing defaults.
   */
  public GuideDialog showAsDialog() {
    GuideDialog guideDialog = new GuideDialog.Builder(getContext())
      .setContentView(GuideDialogView.this)
      .build();
    guideDialog.setContentView(GuideDialogView.this);
    if (onCancelListener == null) {
      this.onCancelListener = new OnCancelListener() {
        @Override
        public void onCancel() {
          guideDialog.dismiss();
        }
      };
    }
    if (onguideClickListener == null) {
      this.onguideClickListener = new OnguideClickListener() {
        @Override
        public boolean onClick(String url) {
          if (guideDialog.isShowing()) {
            guideDialog.dismiss();
          }
          // Returning false lets onClickListener still open the URL after the dialog is dismissed.
          return false;
        }
      };
    }
    return guideDialog;
  }
}
