package com.cytavel.user.service.services.orderlist;

import com.cytavel.user.service.services.orderlist.inter.OrderListPageProvider;

/**
 * Takes the order list pages that modules provide, one per order type.
 */
public interface OrderListService {

    void registerPage(OrderListPageProvider provider);
}
