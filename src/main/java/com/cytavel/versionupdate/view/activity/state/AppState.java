/*
 * Holds one eagerly created shared instance recording whether the app is in the background, true
 * until a setter changes it, and the top activity's name; access has no synchronization.
 */
package com.cytavel.versionupdate.view.activity.state;

/**
 * Description:app是否退后台状态
 */
public class AppState {
  private static AppState appStateInstance = new AppState();
  private boolean backGround = true;
  private String topActivity;

  private AppState() {

  }

  public static AppState getInstance() {
    return appStateInstance;
  }

  public boolean isBackGround() {
    return backGround;
  }

  public void setBackGround(boolean backGround) {
    this.backGround = backGround;
  }

  public String getTopActivity() {
    return topActivity;
  }

  public void setTopActivity(String topActivity) {
    this.topActivity = topActivity;
  }
}
