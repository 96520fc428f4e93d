/*
 * Request built on UserEmptyMustLoginApiRequest with method name "user.certificate.aliCheck",
 * declaring private code and systemCode fields; Jackson ignores unknown properties.
 */
package com.cytavel.userbundle.account.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymAlipayRequest extends UserEmptyMustLoginApiRequest {
  private String code;
  private String systemCode;
  public AutonymAlipayRequest() {
    super("user.certificate.aliCheck");
  }
}
