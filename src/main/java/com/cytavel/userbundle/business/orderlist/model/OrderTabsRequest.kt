/*
 * Request with no parameters of its own, bound by annotation to the user.ride.tripTabs action,
 * with unknown JSON properties ignored.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("user.ride.tripTabs")
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTabsRequest : BaseRequest2() {
    /**
     * As in the order list request, this defaults to one empty-string element rather than an empty
     * array.
     */
    var galileo: Array<String> = arrayOf("")
}
