/*
 * Builds a vertical stack of rights rows from a list: setList clears the current children and adds
 * one JointCardRightsView per item, each as wide as this view and as tall as its content. The size
 * stored by setTextSize is applied only when rows are created, so it must be set before setList to
 * affect them.
 */
package com.cytavel.userbundle.business.ridecard.buy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView.RightsInfo;

import java.util.List;

public class JointCardRightsListView extends LinearLayout {

  /**
   * Name text size given to each new row; changing it later does not resize rows already added.
   */
  private int textSize = 12;

  public JointCardRightsListView(Context context) {
    this(context, null);
  }

  public JointCardRightsListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public JointCardRightsListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
  }

  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }

  public void setList(List<RightsInfo> list) {
    // Clearing comes first, so a null or empty list leaves the view empty instead of keeping the
    // previous rows.
    removeAllViews();
    if (list == null || list.size() == 0) {
      return;
    }

    for (RightsInfo rightsInfo : list) {
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
      LayoutParams layoutParams = new LayoutParams(-1, -2);
      addView(generateRightsView(rightsInfo), layoutParams);
    }
  }

  private View generateRightsView(RightsInfo rightsInfo) {
    JointCardRightsView jointCardRightsView = new JointCardRightsView(getContext());
    jointCardRightsView.setTextSize(textSize);
    jointCardRightsView.setRightsInfo(rightsInfo);
    return jointCardRightsView;
  }
}
