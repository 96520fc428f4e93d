/*
 * Serializable bean pairing a type string with a list of TemplateUrlConfig entries; getUrls hands
 * back the stored list reference, which stays null until setUrls is called.
 */
package com.rentatix.sinan.engine.model;

import java.io.Serializable;
import java.util.List;

public class TemplateDslConfig implements Serializable {

  /**
   * 类型
   */
  private String type;

  /**
   * url 配置
   */
  private List<TemplateUrlConfig> urls;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<TemplateUrlConfig> getUrls() {
    return urls;
  }

  public void setUrls(List<TemplateUrlConfig> urls) {
    this.urls = urls;
  }
}
