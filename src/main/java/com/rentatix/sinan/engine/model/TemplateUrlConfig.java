/*
 * Serializable bean for one template file: the URL its style is downloaded from, a minimum version
 * and a list of version strings it is matched against. All three are stored exactly as given; no
 * version string is parsed or compared in this class.
 */
package com.rentatix.sinan.engine.model;

import java.io.Serializable;
import java.util.List;

public class TemplateUrlConfig implements Serializable {

  /**
   * 最低版本编号
   */
  private String minVersion;

  /**
   * 模板文件下载地址
   */
  private String styleUrl;

  /**
   * 版本适配
   */
  private List<String> versionArray;

  public String getMinVersion() {
    return minVersion;
  }

  public void setMinVersion(String minVersion) {
    this.minVersion = minVersion;
  }

  public String getStyleUrl() {
    return styleUrl;
  }

  public void setStyleUrl(String styleUrl) {
    this.styleUrl = styleUrl;
  }

  public List<String> getVersionArray() {
    return versionArray;
  }

  public void setVersionArray(List<String> versionArray) {
    this.versionArray = versionArray;
  }
}
