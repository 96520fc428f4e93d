/*
 * Plain holder of four account flags; Lombok @Data generates accessors, equals, hashCode and
 * toString, @NoArgsConstructor the empty constructor.
 */
package com.cytavel.user.service.services.account.check.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>Title: FundsInfoRemote</p>
 */
@Data
@NoArgsConstructor
public class FundsInfoRemote {
    private int accountStatus;
    private int certStatus;
    private boolean newUserByOrder;
    private boolean freezeReturnFault;
}
