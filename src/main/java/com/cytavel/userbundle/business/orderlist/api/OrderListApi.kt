/*
 * Declares three Retrofit POST calls, for the order list, order tabs and invoice configuration,
 * each returning a Call wrapped in HiResponse.
 */
package com.cytavel.userbundle.business.orderlist.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfig
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfigRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListResponse
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface OrderListApi {
    /**
     * All three methods post to ".", which resolves to the base URL itself, so they differ only in
     * request body and response type.
     */
    @POST(".")
    @MustLogin
    fun getOrderList(@Body param: OrderListRequest): Call<HiResponse<OrderListResponse>>

    @POST(".")
    @MustLogin
    fun getOrderTabs(@Body param: OrderTabsRequest): Call<HiResponse<MutableList<OrderTabInfo>>>

    @POST(".")
    @MustLogin
    fun getInvoiceConfig(@Body param: InvoiceConfigRequest): Call<HiResponse<InvoiceConfig>>
}
