/*
 * Lazily created holder-class singleton that owns one UserBundleApp. init builds it only on the
 * first call and ignores later app names, and getBundle returns null until init runs.
 */
package com.cytavel.userbundle.url;

public class BundleManager {

  private UserBundleApp bundle;

  private static class SingletonHolder {

    private static BundleManager INSTANCE = new BundleManager();
  }

  private BundleManager() {
  }

  public static BundleManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void init(String appName) {
    if (bundle == null) {
      this.bundle = new UserBundleApp(appName);
    }
  }

  public UserBundleApp getBundle() {
    return bundle;
  }
}
