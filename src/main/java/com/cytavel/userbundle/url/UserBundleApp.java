/*
 * EnvBundle subclass for this bundle that registers itself with EnvBundleRegistry on construction.
 * It supplies one EnvEndpoints set per environment: dev, fat, uat, vuat and prod. Each set gives
 * an API host, a TCP host, port 8000 and a logging endpoint. getEnvConfig exposes the URL config
 * as UserH5Config, the type handed to the superclass constructor.
 */
package com.cytavel.userbundle.url;

import com.cytavel.bundlelibrary.env.EnvBundle;
import com.cytavel.bundlelibrary.env.EnvBundleRegistry;
import com.cytavel.bundlelibrary.env.EnvEndpoints;
import com.cytavel.userbundle.url2.UserH5Config;

public class UserBundleApp extends EnvBundle {

  public UserBundleApp(String appName) {
    super("com.cytavel.userbundle", appName, new UserH5Config(appName));
    // Each new instance registers itself again; BundleManager.init creates at most one per
    // manager.
    EnvBundleRegistry.getInstance().register(this);
  }

  @Override
  protected EnvEndpoints getDevEndpoints() {
    // Arguments in order are the API host, the TCP host, the port and the logging endpoint. The
    // vuat set below reuses the uat logging endpoint.
    return EnvEndpoints.create("newdev-api.appserv.example", "legacy.gateway.example", 8000, "https://dev-ubt.appserv.example/yukon_logging");
  }

  @Override
  protected EnvEndpoints getFatEndpoints() {
    return EnvEndpoints.create("fat-api.appserv-cn.example", "fat.tcp.tcpserv.example", 8000, "https://fat-ubt.appserv.example/yukon_logging");
  }

  @Override
  protected EnvEndpoints getUatEndpoints() {
    return EnvEndpoints.create("uat-api.appserv-cn.example", "uat.tcp.tcpserv.example", 8000, "https://uat-ubt.appserv.example/yukon_logging");
  }

  @Override
  protected EnvEndpoints getVuatEndpoints() {
    return EnvEndpoints.create("vuat-api.appserv.example", "vuat.tcp.tcpserv.example", 8000, "https://uat-ubt.appserv.example/yukon_logging");
  }

  @Override
  protected EnvEndpoints getProdEndpoints() {
    return EnvEndpoints.create("api.appserv-cn.example", "tcp.tcpserv.example", 8000, "https://ubt.appserv.example/yukon_logging");
  }

  @Override
  protected String getPlatform() {
    return "platform";
  }

  public boolean isDebugMode() {
    // Fixed to false; nothing in this class changes it.
    return false;
  }

  public UserH5Config getEnvConfig() {
    // Throws ClassCastException if getUrlConfig returns anything other than a UserH5Config.
    return (UserH5Config) getUrlConfig();
  }
}
