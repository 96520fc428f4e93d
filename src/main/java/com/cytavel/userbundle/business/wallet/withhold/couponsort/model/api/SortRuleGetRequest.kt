/*
 * Request body with no fields for fetching the sort rule, tagged with its action name.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.property.ordering.get")
class SortRuleGetRequest : BaseRequest2() {

}
