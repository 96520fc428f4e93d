package com.cytavel.user.service.services.orderlist.inter;

import androidx.fragment.app.Fragment;

/**
 * One order list page: the fragment that shows it and the order type it is registered under.
 */
public interface OrderListPageProvider {

    Class<? extends Fragment> getFragmentClass();

    int getOrderType();
}
