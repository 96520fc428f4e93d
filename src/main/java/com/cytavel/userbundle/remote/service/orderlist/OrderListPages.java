package com.cytavel.userbundle.remote.service.orderlist;

import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.orderlist.inter.OrderListPageProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The order list pages the modules register, one per order type (kept for the process, as each
 * UserServiceFactory call makes a new service); the order list shows the page of each tab's type.
 */
public class OrderListPages implements OrderListService {

    private static final Map<Integer, OrderListPageProvider> PAGES = new HashMap<>();

    @Override
    public void registerPage(OrderListPageProvider provider) {
        PAGES.put(provider.getOrderType(), provider);
    }

    /** The page registered for the order type, or null when none is. */
    public static OrderListPageProvider getPage(int orderType) {
        return PAGES.get(orderType);
    }
}
