/*
 * Binds a list of SelectItemData to a row of switch buttons. onCreateHolder builds a SwitchBtn or
 * a SwitchBtnNew depending on the useDefault flag, copies over any colors or line resources that
 * were set, and gives the button a width based on the parent's width. onViewHolderUpdate then
 * pushes the title, subtitle, selected state and tag into that button. The setters only store
 * values that onCreateHolder reads, so they must be called before holders are created.
 * setSelectIndex rewrites the selected flag on every data item.
 */
package com.cytavel.bundlelibrary.business.view.swh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.bundlelibrary.business.view.swh.btn.SwitchBtn;
import com.cytavel.bundlelibrary.business.view.swh.btn.SwitchBtnNew;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.SelectItemData;

import java.util.List;

public class SwitchGroupAdapter extends BaseListAdapter<SelectItemData, SwitchGroupAdapter.ViewHolder> {
  private int selectColor;
  private int defaultColor;
  private int lineDefaultRes;
  private int lineSelectRes;

  private boolean useDefault;

  private int selectIndex;
  /**
   * Zero means no maximum is set, and the width is then derived from the item count, capped at
   * four.
   */
  private float lineMaxItemNum;//一行最多展示的item数量

  public SwitchGroupAdapter() {
    super();
  }

  public SwitchGroupAdapter(List<SelectItemData> data) {
    super(data);
  }

  public void setSwitchColor(int defaultColor, int selectColor) {
    this.defaultColor = defaultColor;
    this.selectColor = selectColor;
  }

  public void setSwitchLineRes(int defLine, int selectLine) {
    this.lineDefaultRes = defLine;
    this.lineSelectRes = selectLine;
  }

  public void setDefaultBtn(boolean enable) {
    this.useDefault = enable;
  }

  @Override
  protected ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
    SwitchBtn view;
    if (useDefault) {
      view = new SwitchBtn(parent.getContext());
    } else {
      view = new SwitchBtnNew(parent.getContext());
    }
    // A value of zero counts as unset, so the button keeps the defaults from its own constructor.
    if (defaultColor != 0) {
      view.setDefaultColor(defaultColor);
    }
    if (selectColor != 0) {
      view.setSelectColor(selectColor);
    }
    if (lineDefaultRes != 0) {
      view.setLineDefaultRes(lineDefaultRes);
    }
    if (lineSelectRes != 0) {
      view.setLineSelectRes(lineSelectRes);
    }

    int width = parent.getWidth();
    int itemWith;
    //如果不超过4个则均分，超过仍按四个计算宽度
    if (dataSource.size() > 0 && dataSource.size() <= 4) {
      itemWith = lineMaxItemNum == 0F ? (width / dataSource.size()) : (int) (width / lineMaxItemNum);
    } else {
      itemWith = lineMaxItemNum == 0F ? (width / 4) : (int) (width / lineMaxItemNum);
    }

    // -1 is MATCH_PARENT, so each item fills the row's height.
    view.setLayoutParams(new AbsListView.LayoutParams(itemWith, -1));
    ViewHolder holder = new ViewHolder(view);
    holder.setSwitchBtn(view);
    return holder;
  }

  @Override
  protected void onViewHolderUpdate(ViewHolder holder, int position) {
    SelectItemData data = getItem(position);
    holder.getSwitchBtn().setTitle(data.getText());
    holder.getSwitchBtn().setSubTitle(data.getSubTitle());
    holder.getSwitchBtn().setActive(data.isSelected());
    // The selected flag is passed along with the tag so SwitchBtnNew can decide whether to show
    // its activity icon.
    holder.getSwitchBtn().setBusinessData(data.getTag(), data.isSelected());
  }


  public void setSelectIndex(int selectIndex) {
    // An index past the end leaves everything unchanged. A negative index clears every item's flag
    // and is still stored.
    if (selectIndex >= dataSource.size()) {
      return;
    }
    int i = 0;
    int dataLength = dataSource.size();
    while (i < dataLength) {
      dataSource.get(i).setSelected(i == selectIndex);
      i++;
    }
    this.selectIndex = selectIndex;
  }


  public int getSelectIndex() {
    return selectIndex;
  }

  public void setLineMaxItemNum(float lineMaxItemNum) {
    this.lineMaxItemNum = lineMaxItemNum;
  }

  static class ViewHolder extends BaseListAdapter.ViewHolder {
    private SwitchBtn switchBtn;

    public void setSwitchBtn(SwitchBtn switchBtn) {
      this.switchBtn = switchBtn;
    }

    public SwitchBtn getSwitchBtn() {
      return switchBtn;
    }

    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
