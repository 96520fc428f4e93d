/*
 * Serializable bean for a selectable option, holding an option GUID and its display name;
 * ServiceSurveyOption declares the same two fields itself.
 */
package com.rentatix.sinan.entity;

import java.io.Serializable;

public class BaseOptionItem implements Serializable {

  private String optionGuid;

  private String optionName;

  public String getOptionGuid() {
    return optionGuid;
  }

  public void setOptionGuid(String optionGuid) {
    this.optionGuid = optionGuid;
  }

  public String getOptionName() {
    return optionName;
  }

  public void setOptionName(String optionName) {
    this.optionName = optionName;
  }
}
