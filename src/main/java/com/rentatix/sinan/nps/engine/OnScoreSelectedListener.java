package com.rentatix.sinan.nps.engine;

/**
 * 负责将选定的超卫分数传出去的接口
 */
public interface OnScoreSelectedListener {

  /**
   * 当超卫分数被选中的时候触发
   *
   * @param score 被选中的超卫分数
   */
  void onScoreSelected(int score);

}
