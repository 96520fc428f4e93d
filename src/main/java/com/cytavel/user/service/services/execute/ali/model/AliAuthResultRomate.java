/*
 * Holds the fields returned by Alipay authorization; Lombok @Data generates getters, setters,
 * equals, hashCode and toString.
 */
package com.cytavel.user.service.services.execute.ali.model;

import lombok.Data;

@Data
public class AliAuthResultRomate {

    private String resultStatus;

    private String result;

    private String memo;

    private String authCode;

    private String resultCode;

    private String alipayOpenId;

    private String userId;
}
