/*
 * Request with no fields of its own, sent under action account.withdraw.bank.list.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.withdraw.bank.list")
class BankTypeListAction : BaseBalanceAction()
