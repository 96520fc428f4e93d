/*
 * Registers the balance service with the ServiceLoader and binds one notice card adapter to two
 * LegoPage keys.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.library.lego.protocol.LegoPage;
import com.cytavel.platform.balance.PBBalanceServiceImpl;
import com.cytavel.platform.balance.notice.NoticeCardAdapter;
import com.cytavel.platform.balance.service.PBBalanceService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class u {
    public static void a() {
        // Only this entry passes true as the singleton flag, and its key is the implementing
        // class's full name.
        ServiceLoader.put(PBBalanceService.class, "com.cytavel.platform.balance.PBBalanceServiceImpl", PBBalanceServiceImpl.class, true);
        // Both the balance and the withdraw message keys resolve to NoticeCardAdapter, so either
        // key gives the same class.
        ServiceLoader.put(LegoPage.class, "LEGO_ALPHAPAY_BALANCE_MESSAGE", NoticeCardAdapter.class, false);
        ServiceLoader.put(LegoPage.class, "LEGO_ALPHAPAY_WITHDRAW_MESSAGE", NoticeCardAdapter.class, false);
    }
}
