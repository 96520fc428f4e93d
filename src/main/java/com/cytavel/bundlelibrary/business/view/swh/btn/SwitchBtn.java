/*
 * A tab button built on LinearLayout that inflates view_switch_btn, which holds a title, a
 * subtitle and a bottom line. Each constructor first fills the colors and line backgrounds from
 * two color resources and then calls init, which inflates the layout and overrides those values
 * from XML attributes when there are any. Setters only store new values, and setActive applies the
 * selected or unselected look using them. Subclasses override init, setTitle and setActive to use
 * a different layout.
 */
package com.cytavel.bundlelibrary.business.view.swh.btn;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;

/**
 * @description : 状态切换按钮
 */
public class SwitchBtn extends LinearLayout {

  /**
   * The two colors hold resolved color ints, while the two line fields hold resource ids that are
   * passed to setBackgroundResource.
   */
  private int selectColor;
  private int defaultColor;
  private int lineDefaultRes;
  private int lineSelectRes;

  public SwitchBtn(Context context) {
    super(context);
    selectColor = getResources().getColor(R.color.color_W);
    defaultColor = getResources().getColor(R.color.color_70a_W);
    lineDefaultRes = R.color.color_70a_W;
    lineSelectRes = R.color.color_W;
    // The defaults are assigned before init so that attribute values read inside init take
    // precedence over them.
    init(context, null);
  }

  public SwitchBtn(Context context, AttributeSet attrs) {
    super(context, attrs);
    selectColor = getResources().getColor(R.color.color_W);
    defaultColor = getResources().getColor(R.color.color_70a_W);
    lineDefaultRes = R.color.color_70a_W;
    lineSelectRes = R.color.color_W;
    init(context, attrs);
  }

  public SwitchBtn(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    selectColor = getResources().getColor(R.color.color_W);
    defaultColor = getResources().getColor(R.color.color_70a_W);
    lineDefaultRes = R.color.color_70a_W;
    lineSelectRes = R.color.color_W;
    init(context, attrs);
  }

  /**
   * Changing a color here shows only on the next setActive call, because no view is updated
   * directly.
   */
  public void setDefaultColor(int defaultColor) {
    this.defaultColor = defaultColor;
  }

  public void setSelectColor(int selectColor) {
    this.selectColor = selectColor;
  }

  public void setLineDefaultRes(int lineDefaultRes) {
    this.lineDefaultRes = lineDefaultRes;
  }

  public void setLineSelectRes(int lineSelectRes) {
    this.lineSelectRes = lineSelectRes;
  }

  protected void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.view_switch_btn, this);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs,
          com.cytavel.hellobikeatlas.R.styleable.TopSwitchBtn);
      // Indices into the TopSwitchBtn styleable are 5 for the title, 4 for the subtitle, 3 for the
      // select color, 0 for the default color, and 1 and 2 for the line resources. Their meaning
      // depends on the order in which that styleable is declared.
      String title = typedArray.getString(5);
      String subTitle = typedArray.getString(4);
      setTitle(title);
      setSubTitle(subTitle);

      selectColor = typedArray.getColor(3, getResources().getColor(R.color.color_W));
      defaultColor = typedArray.getColor(0, getResources().getColor(R.color.color_70a_W));
      lineDefaultRes = typedArray.getResourceId(1, R.color.color_70a_W);
      lineSelectRes = typedArray.getResourceId(2, R.color.color_W);
      // The TypedArray is recycled after the last read, because it is a pooled object.
      typedArray.recycle();
    }
  }

  public void setTitle(String text) {
    TextView title = findViewById(R.id.title);
    title.setText(text);
  }

  public void setSubTitle(String text) {
    // A null or empty subtitle is set to GONE, so it takes no space and the title sits alone.
    if (TextUtils.isEmpty(text)) {
      findViewById(R.id.sub_title).setVisibility(GONE);
    } else {
      findViewById(R.id.sub_title).setVisibility(VISIBLE);
      ((TextView) findViewById(R.id.sub_title)).setText(text);
    }
  }

  public void setActive(boolean active) {
    if (active) {
      // When selected, the line is shown with lineSelectRes, the title is drawn fake-bold, and
      // both texts use selectColor.
      findViewById(R.id.bottom_line).setVisibility(VISIBLE);
      findViewById(R.id.bottom_line).setBackgroundResource(lineSelectRes);
      TextView title = findViewById(R.id.title);
      title.getPaint().setFakeBoldText(true);
      title.setTextColor(selectColor);
      ((TextView) findViewById(R.id.sub_title)).setTextColor(selectColor);
    } else {
      // INVISIBLE rather than GONE keeps the line's space, so the button's height does not change
      // when selection toggles.
      findViewById(R.id.bottom_line).setVisibility(INVISIBLE);
      findViewById(R.id.bottom_line).setBackgroundResource(lineDefaultRes);
      TextView title = findViewById(R.id.title);
      title.getPaint().setFakeBoldText(false);
      title.setTextColor(defaultColor);
      ((TextView) findViewById(R.id.sub_title)).setTextColor(defaultColor);
    }
  }

  /**
   * 设置业务数据，默认不处理
   *
   * @param data 业务数据
   */
  public void setBusinessData(Object data, boolean itemSelected) {

  }

}
