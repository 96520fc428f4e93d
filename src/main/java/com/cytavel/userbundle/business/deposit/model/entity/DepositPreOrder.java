/*
 * Extends PreOrder with a public amount field held as a string.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import com.cytavel.userbundle.pay.model.entity.PreOrder;

public class DepositPreOrder extends PreOrder {

    public String amount;
}
