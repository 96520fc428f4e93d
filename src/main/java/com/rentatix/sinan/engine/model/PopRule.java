/*
 * Serializable bean describing how a popup is triggered, either as a floating ball or as a direct
 * pop according to the two constants, plus the title shown on the floating ball.
 */
package com.rentatix.sinan.engine.model;

import java.io.Serializable;

/**
 * 弹出规则
 */
public class PopRule implements Serializable {

  /**
   * 触发类型-悬浮球
   */
  public static final String TRIGGER_TYPE_FLOATING_POP = "FLOATING_POP";

  /**
   * 触发类型-直接弹出
   */
  public static final String TRIGGER_TYPE_DIRECT_POP = "DIRECT_POP";

  /**
   * 触发类型
   */
  private String triggerType;

  /**
   * 悬浮球名称
   */
  private String floatingTitle;

  public String getFloatingTitle() {
    return floatingTitle;
  }

  public void setFloatingTitle(String floatingTitle) {
    this.floatingTitle = floatingTitle;
  }

  public String getTriggerType() {
    return triggerType;
  }

  /**
   * Any string is accepted here; nothing checks it against the two trigger constants.
   */
  public void setTriggerType(String triggerType) {
    this.triggerType = triggerType;
  }
}
