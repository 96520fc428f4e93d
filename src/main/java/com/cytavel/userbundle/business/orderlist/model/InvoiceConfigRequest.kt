/*
 * Declares a request with no fields of its own, tied by its annotation to the
 * "user.invoice.config" action.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.invoice.config")
class InvoiceConfigRequest : BaseRequest2() {
}
