/*
 * Registers the Rover business bindings with the ServiceLoader. RoverApplicationDelegate is
 * registered under four interfaces with one shared module key. Two fragments are each registered
 * under both HomeTabRegistrar and BaseFragment with a page key.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.routerprotocol.ApplicationLifecycle;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar;
import com.eltatra.business.RoverApplicationDelegate;
import com.eltatra.business.fragment.RoverTabMapFragment;
import com.eltatra.business.fragment.RoverUserFragment;
import com.sankuai.waimai.router.service.ServiceLoader;

public class c {
    public static void a() {
        // All four RoverApplicationDelegate entries pass true as the singleton flag, and the
        // fragment entries pass false.
        ServiceLoader.put(ApplicationLifecycle.class, "com.eltatra.business.HelloRoverModule", RoverApplicationDelegate.class, true);
        ServiceLoader.put(ActionQueueListener.class, "com.eltatra.business.HelloRoverModule", RoverApplicationDelegate.class, true);
        ServiceLoader.put(HomePageLoadListener.class, "com.eltatra.business.HelloRoverModule", RoverApplicationDelegate.class, true);
        // Each page key, for example "rover_user_page", is registered for both HomeTabRegistrar
        // and BaseFragment, so a lookup through either interface with that key gives the same
        // fragment class.
        ServiceLoader.put(HomeTabRegistrar.class, "rover_user_page", RoverUserFragment.class, false);
        ServiceLoader.put(HomeTabRegistrar.class, "rover_main_page", RoverTabMapFragment.class, false);
        ServiceLoader.put(BaseFragment.class, "rover_user_page", RoverUserFragment.class, false);
        ServiceLoader.put(BaseFragment.class, "rover_main_page", RoverTabMapFragment.class, false);
        ServiceLoader.put(ModuleService.class, "com.eltatra.business.HelloRoverModule", RoverApplicationDelegate.class, true);
    }
}
