/*
 * Builds a horizontal row of score cells inside a LinearLayout, one for each entry in the given
 * list, and makes them work as a single-choice selector. The constructor renders the cells, each
 * sized to an equal share of the screen width, and keeps them in scoreViews in order. A click
 * restyles every cell with a left, middle or right background by position and a selected or
 * unselected look, then reports the clicked cell's score to the listener, parsed back from the
 * cell's text.
 */
package com.rentatix.sinan.nps.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.hello.rover.R;

import java.util.ArrayList;
import java.util.List;

/**
 * NPS 负责提供超卫评分选择的功能
 */
public class ScoreSelector {

  // scoreViews 是内部组件加载的一个容器
  private List<View> scoreViews = new ArrayList<>();

  /**
   * 控制器内部调用的函数，通过接口的方式将选定的超卫分数传递出去
   */
  private OnScoreSelectedListener listener;

  /**
   * 这是一个构造函数，初始化对象默认属性
   *
   * @param context 传入应用上下文，用来做资源加载
   * @param itemContainer 传入列表父容器，用来加载分数元素
   * @param scores 传入可评分分数数组
   * @param listener 回调函数，选定了超卫分数的时候，触发一次函数调用
   */
  public ScoreSelector(Context context, LinearLayout itemContainer, List<Integer> scores,
      OnScoreSelectedListener listener) {
    renderScoreItems(context, scores, itemContainer);
    this.listener = listener;
  }

  /**
   * 根据所需 item 数量创建 score item，并且添加到父容器 linearLayout 中
   *
   * @param context 上下文对象
   * @param scores 超卫分数列表
   * @param linearLayout ScoreItem View 容器
   */
  private void renderScoreItems(final Context context, List<Integer> scores, LinearLayout linearLayout) {
    int itemWidth = calcItemWidth(context, scores);
    // Rendering stops here when the list is empty, so no cells are added and scoreViews stays
    // empty. It also stops when there are more scores than pixels, because the integer division
    // then gives 0.
    if (itemWidth <= 0) {
      return;
    }
    for (int i = 0; i < scores.size(); i++) {
      View scoreItem = LayoutInflater.from(context).inflate(R.layout.nps_score_selector_item, linearLayout, false);
      TextView scoreTv = scoreItem.findViewById(R.id.nps_score);
      // The displayed text is the cell's only record of its score, and onScoreClicked parses it
      // back with Integer.parseInt, so it must stay a plain integer.
      scoreTv.setText(String.format("%s", scores.get(i)));

      LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
      scoreItem.setLayoutParams(linearLayoutParams);

      scoreItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onScoreClicked(context, v);
        }
      });

      scoreViews.add(scoreItem);
      // Every cell starts unselected; its position decides which rounded-end background it gets.
      boolean isFirst = i == 0;
      boolean isEnd = i == scores.size() - 1;
      boolean isSelected = false;
      updateBackground(isFirst, isEnd, isSelected, scoreItem);
      linearLayout.addView(scoreItem);
    }
  }

  /**
   * 获取每个超卫评分的宽度
   *
   * @return scoreItem 宽度
   */
  private int calcItemWidth(Context context, List<Integer> scores) {
    if (CollectionUtils.isEmpty(scores)) {
      return 0;
    }
    int scoreCount = scores.size();
    int horizontalPadding = dpToPx(context, 32);
    int deviceWidth = context.getResources().getDisplayMetrics().widthPixels - horizontalPadding;
    // For example, a 1080px screen at density 3, minus 96px of padding, leaves 984px; over 11
    // scores that gives 89px each, and the 5px remainder goes unused.
    return deviceWidth / scoreCount;
  }

  /**
   * 当用户去点击某个评分的时候，改变所有评分选项的状态
   *
   * @param context 上下文对象
   * @param clickedView 被用户点击的那个评分元素
   */
  private void onScoreClicked(Context context, View clickedView) {
    int length = scoreViews.size();
    for (int i = 0; i < length; i++) {
      boolean isFirst = i == 0;
      boolean isEnd = i == length - 1;
      // Cells are matched by equals against the stored views, so only the clicked cell is styled
      // as selected and all the others revert to unselected.
      boolean isSelected = clickedView.equals(scoreViews.get(i));
      updateBackground(isFirst, isEnd, isSelected, scoreViews.get(i));
      updateTextColor(context, scoreViews.get(i), isSelected);
      // The listener fires once per click, from inside the loop, right after that cell is
      // restyled; any cells after it are restyled only once the listener returns.
      if (isSelected && listener != null) {
        TextView scoreTv = clickedView.findViewById(R.id.nps_score);
        listener.onScoreSelected(Integer.parseInt(scoreTv.getText().toString()));
      }
    }
  }

  /**
   * 更新控件的背景
   *
   * @param isFirst 是否是第一个评分元素
   * @param isEnd 是否是最后一个评分元素
   * @param isSelected 是否被选中
   * @param targetView 要更新背景的 target
   */
  private void updateBackground(boolean isFirst, boolean isEnd, boolean isSelected, View targetView) {
    // 是否被选中
    if (isSelected) {
      // The first-position check comes first, so a row with a single cell, which is both first and
      // last, gets the left background.
      if (isFirst) {
        targetView.setBackgroundResource(R.drawable.nps_score_select_left_bg);
      } else if (isEnd) {
        targetView.setBackgroundResource(R.drawable.nps_score_select_right_bg);
      } else {
        targetView.setBackgroundResource(R.drawable.nps_score_select_middle_bg);
      }
    } else {
      if (isFirst) {
        targetView.setBackgroundResource(R.drawable.nps_score_unselect_left_bg);
      } else if (isEnd) {
        targetView.setBackgroundResource(R.drawable.nps_score_unselect_right_bg);
      } else {
        targetView.setBackgroundResource(R.drawable.nps_score_unselect_middle_bg);
      }
    }
  }

  /**
   * 更新文本颜色
   *
   * @param context 上下文对象，加载 color 资源使用
   * @param targetView 要更新文本的元素
   * @param isSelected 是否被用户选中
   */
  private void updateTextColor(Context context, View targetView, boolean isSelected) {
    TextView scoreTv = targetView.findViewById(R.id.nps_score);
    if (isSelected) {
      // Selected text is white at every position; only the background drawables change with
      // position.
      scoreTv.setTextColor(Color.parseColor("#FFFFFF"));
    } else {
      scoreTv.setTextColor(context.getResources().getColor(R.color.nps_unselected));
    }
  }

  /**
   * Uses the same rounding as ReasonAdapter's helper: 32dp at density 2.625 gives 84.0 + 0.5,
   * which the cast turns into 84.
   */
  private int dpToPx(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

}
