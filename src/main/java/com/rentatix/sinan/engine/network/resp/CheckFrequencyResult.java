/*
 * Response payload of the anti-fatigue check: a boolean upinfo flag and a question id string,
 * which default to false and null until they are set.
 */
package com.rentatix.sinan.engine.network.resp;

import java.io.Serializable;

public class CheckFrequencyResult implements Serializable {

  private boolean upinfo;
  private String quesId;

  public boolean isUpinfo() {
    return upinfo;
  }

  public void setUpinfo(boolean upinfo) {
    this.upinfo = upinfo;
  }

  public String getQuesId() {
    return quesId;
  }

  public void setQuesId(String quesId) {
    this.quesId = quesId;
  }
}
