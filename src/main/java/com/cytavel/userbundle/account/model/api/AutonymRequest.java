/*
 * Request built on UserEmptyMustLoginApiRequest with method name "user.certificate.sysCheck",
 * declaring private name and cardId fields; Jackson ignores unknown properties.
 */
package com.cytavel.userbundle.account.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymRequest extends UserEmptyMustLoginApiRequest {

  private String name;
  private String cardId;

  public AutonymRequest() {
    super("user.certificate.sysCheck");
  }
}
