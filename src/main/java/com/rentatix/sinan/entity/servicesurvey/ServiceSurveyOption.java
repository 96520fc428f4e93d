/*
 * Serializable bean for one survey rating option: its GUID, its display name and the list of
 * OptionTag entries attached to it. SurveyRateOptions holds three of these, one for each rating
 * level.
 */
package com.rentatix.sinan.entity.servicesurvey;

import com.rentatix.sinan.entity.OptionTag;

import java.io.Serializable;
import java.util.List;

public class ServiceSurveyOption implements Serializable {

  private String optionGuid;

  private String optionName;

  private List<OptionTag> optionTag;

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

  public List<OptionTag> getOptionTag() {
    return optionTag;
  }

  public void setOptionTag(List<OptionTag> optionTag) {
    this.optionTag = optionTag;
  }
}
