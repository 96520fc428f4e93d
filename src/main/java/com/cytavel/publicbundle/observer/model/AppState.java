package com.cytavel.publicbundle.observer.model;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * Description:app是否退后台状态，并以 backGroundState 通知前后台切换
 */
public class AppState {
  /**
   * Eagerly created single instance; every caller shares this state.
   */
  private static final AppState appStateInstance = new AppState();
  /**
   * Starts as true, so the app counts as in the background until something sets it false.
   */
  private boolean backGround = true;
  private String topActivity;

  /**
   * Emits true on entering the background and false on coming to the foreground.
   */
  public final MutableLiveData<Boolean> backGroundState = new MutableLiveData<>();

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
    if (Looper.myLooper() == Looper.getMainLooper()) {
      backGroundState.setValue(backGround);
    } else {
      backGroundState.postValue(backGround);
    }
  }

  public String getTopActivity() {
    return topActivity;
  }

  public void setTopActivity(String topActivity) {
    this.topActivity = topActivity;
  }
}
