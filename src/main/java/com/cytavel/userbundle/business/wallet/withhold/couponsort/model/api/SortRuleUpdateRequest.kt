/*
 * Request body for saving the sort rule: the expiring-priority flag plus the ordered list of rule
 * types.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.property.ordering.update")
class SortRuleUpdateRequest(var useExpiringPriority: Boolean,
                            var orderingRuleList: List<Int>) : BaseRequest2() {
}
