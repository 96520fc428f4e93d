/*
 * Public-field holder for certificate type name, type and status; Jackson skips unknown JSON
 * properties.
 */
package com.cytavel.userbundle.account.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CertstatusInfo {

  public String certificateTypeName;

  public String certType;

  public int certStatus;
}
