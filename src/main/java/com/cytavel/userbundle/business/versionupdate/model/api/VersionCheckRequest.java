/*
 * Describes the version-check API call: the constructor gives the base request its action name,
 * and getDataClazz tells the base which class to parse the response data into.
 */
package com.cytavel.userbundle.business.versionupdate.model.api;

import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.netapi.UserApiRequest;

public class VersionCheckRequest extends UserApiRequest<VersionCheckResult> {
  // app客户端的版本号
  private String appVersion;
  // 当前用户端系统
  private String systemCode;
  // 渠道码
  private String sourceId;

  public VersionCheckRequest() {
    super("client.version.check");
  }

  @Override
  public Class<VersionCheckResult> getDataClazz() {
    return VersionCheckResult.class;
  }
}
