/*
 * Wraps the authorization info string; Lombok generates its accessors.
 */
package com.cytavel.user.service.services.execute.ali.model;

import lombok.Data;

@Data
public class AuthInfoRemote {

    private String infoStr;
}
