/*
 * Request body for the anti-fatigue check. It carries a business domain id, an event key, a city
 * code and an ad code, and the class annotation attaches the action value.
 */
package com.rentatix.sinan.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

@ActionValue("user.anti.fatigue.info")
public class CheckAntiFatigueInfoReq extends BaseRequest2 {

  private String businessDomainId;
  private String eventKey;
  private String cityCode;
  private String adCode;

  /**
   * Because this is the only declared constructor, there is no no-argument one, so all four values
   * must be supplied when the request is built. Each value can still be replaced later through its
   * setter, and none of them is checked for null.
   */
  public CheckAntiFatigueInfoReq(String businessDomainId, String eventKey, String cityCode,
      String adCode) {
    this.businessDomainId = businessDomainId;
    this.eventKey = eventKey;
    this.cityCode = cityCode;
    this.adCode = adCode;
  }

  public String getBusinessDomainId() {
    return businessDomainId;
  }

  public void setBusinessDomainId(String businessDomainId) {
    this.businessDomainId = businessDomainId;
  }

  public String getEventKey() {
    return eventKey;
  }

  public void setEventKey(String eventKey) {
    this.eventKey = eventKey;
  }

  public String getCityCode() {
    return cityCode;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public String getAdCode() {
    return adCode;
  }

  public void setAdCode(String adCode) {
    this.adCode = adCode;
  }
}
