/*
 * Field-less request; its ActionValue string alone identifies the bottom-button configuration
 * call.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("coupon.bottom.config")
class NewCACBottomButtonRequest : BaseRequest2() {
}
