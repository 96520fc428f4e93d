/*
 * Serializable bean that groups the three rating choices, satisfied, neutral and dissatisfied,
 * each as its own ServiceSurveyOption with a GUID, a name and tags. Any of the three stays null
 * until its setter is called, so a reader must check each one before using it.
 */
package com.rentatix.sinan.entity.servicesurvey;

import java.io.Serializable;

public class SurveyRateOptions implements Serializable {

  // 满意
  private ServiceSurveyOption satisfaction;

  // 一般
  private ServiceSurveyOption normal;

  // 不满意
  private ServiceSurveyOption dissatisfied;

  public ServiceSurveyOption getSatisfaction() {
    return satisfaction;
  }

  public void setSatisfaction(ServiceSurveyOption satisfaction) {
    this.satisfaction = satisfaction;
  }

  public ServiceSurveyOption getNormal() {
    return normal;
  }

  public void setNormal(ServiceSurveyOption normal) {
    this.normal = normal;
  }

  public ServiceSurveyOption getDissatisfied() {
    return dissatisfied;
  }

  public void setDissatisfied(ServiceSurveyOption dissatisfied) {
    this.dissatisfied = dissatisfied;
  }
}
