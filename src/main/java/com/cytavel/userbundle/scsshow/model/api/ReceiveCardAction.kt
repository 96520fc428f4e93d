/*
 * Request body for receiveCard, annotated with its action value and carrying receiveCardType,
 * default 0.
 */
package com.cytavel.userbundle.scsshow.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.deposit.receiveCard")
class ReceiveCardAction(var receiveCardType: Int = 0) : BaseRequest2()
