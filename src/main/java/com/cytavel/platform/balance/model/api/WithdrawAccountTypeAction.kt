/*
 * Request with no fields of its own, sent under action account.bind.card.types.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.bind.card.types")
class WithdrawAccountTypeAction : BaseBalanceAction()
