/*
 * A variant of SwitchBtn that inflates view_switch_btn_new, which holds a title, an underline and
 * an activity icon. It keeps its own two color fields and overrides the color setters, so its
 * setActive reads only those fields and ignores the parent's line resources. setBusinessData loads
 * a TabItem's icon with Glide. It then uses a preference store to keep the icon visible on an
 * unselected tab until the user selects the tab that carries that icon and type.
 */
package com.cytavel.bundlelibrary.business.view.swh.btn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.publicbundle.preference.PreferenceHelper;

public class SwitchBtnNew extends SwitchBtn {

  /**
   * These fields hide the parent's fields of the same name. init runs inside the super
   * constructor, before this class's constructor body, and because these fields have no
   * initializers, values written by init survive.
   */
  private int selectColor;
  private int defaultColor;

  public SwitchBtnNew(Context context) {
    this(context, null);
  }

  public SwitchBtnNew(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwitchBtnNew(Context context, AttributeSet attrs, int defStyleAttr) {
    // The one- and two-argument constructors both reach this one, so the parent's three-argument
    // constructor, and through it the overridden init, always runs.
    super(context, attrs, defStyleAttr);
    // Assigned after super returns only when there are no attributes; otherwise init has already
    // read the colors, falling back to these same defaults.
    if (attrs == null) {
      selectColor = getResources().getColor(R.color.color_W);
      defaultColor = getResources().getColor(R.color.color_70a_W);
    }
  }

  @Override
  public void setDefaultColor(int defaultColor) {
    this.defaultColor = defaultColor;
  }

  @Override
  public void setSelectColor(int selectColor) {
    this.selectColor = selectColor;
  }


  @Override
  protected void init(Context context, AttributeSet attrs) {
    // The parent's line resources are never used here, because setActive only toggles the
    // underline's visibility.
    LayoutInflater.from(context).inflate(R.layout.view_switch_btn_new, this);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs,
          com.cytavel.hellobikeatlas.R.styleable.TopSwitchBtn);
      // Same styleable and indices as SwitchBtn; the line resources and subtitle are not read.
      String title = typedArray.getString(5);
      setTitle(title);
      selectColor = typedArray.getColor(3, getResources().getColor(R.color.color_W));
      defaultColor = typedArray.getColor(0, getResources().getColor(R.color.color_70a_W));
      typedArray.recycle();
    }
  }

  @Override
  public void setTitle(String text) {
    TextView tabTitle = findViewById(R.id.tv_title);
    tabTitle.setText(text);
  }

  @Override
  public void setActive(boolean active) {
    if (active) {
      TextView title = findViewById(R.id.tv_title);
      title.setTextColor(selectColor);
      findViewById(R.id.view_under_line).setVisibility(VISIBLE);
      // Bold is applied with a bold typeface rather than the parent's fake-bold paint flag.
      title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    } else {
      TextView title = findViewById(R.id.tv_title);
      title.setTextColor(defaultColor);
      // INVISIBLE keeps the underline's space, so the layout does not shift.
      findViewById(R.id.view_under_line).setVisibility(INVISIBLE);
      title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
  }

  /**
   * 根据业务数据设置活动图标
   *
   * @param data 业务数据
   */
  @Override
  public void setBusinessData(Object data, boolean itemSelected) {
    // Null data or data that is not a TabItem leaves the icon exactly as it was.
    if (data != null && data instanceof TabItem) {
      TabItem tabItem = (TabItem) data;
      if (!TextUtils.isEmpty(tabItem.getIconPath())) {
        //设置图标
        Glide.with(getContext()).load(tabItem.getIconPath()).into(((ImageView) findViewById(R.id.iv_activity)));
        //区分不同的图片
        PreferenceHelper sp = PreferenceHelper.getInstance(getContext(), "sp_tab_icon_show");
        // The stored value is the icon path joined directly to the type. For example, path "a.png"
        // with type 2 gives "a.png2". When the current pair matches, the icon's visibility is not
        // touched at all.
        String oldIconAndType = sp.getString("iconPathAndIndex");
        boolean isDiffrent = !(tabItem.getIconPath() + tabItem.getType()).equals(oldIconAndType);
        if (isDiffrent) {
          //首次打开，需要显示给用户(即item未选中状态)，later 如果选中此时才会消失
          if (!itemSelected) {
            findViewById(R.id.iv_activity).setVisibility(VISIBLE);
          } else {
            //用户选中后，应该写入文件到本地
            findViewById(R.id.iv_activity).setVisibility(GONE);
            // Selecting the tab hides the icon and records its pair. A single key holds this, so
            // only the most recently selected pair is remembered.
            if (!TextUtils.isEmpty(((TabItem) data).getIconPath())) {
              sp.putString("iconPathAndIndex", ((TabItem) data).getIconPath() + ((TabItem) data).getType());
            }
          }
        }
      } else {
        // A TabItem with no icon path hides the icon.
        findViewById(R.id.iv_activity).setVisibility(GONE);
      }
    }
  }
}
