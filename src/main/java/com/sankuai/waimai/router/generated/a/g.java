/*
 * Registers two album-area fragments with the ServiceLoader. Each fragment is registered under
 * both HomeTabRegistrar and BaseFragment with the same page key.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar;
import com.eltatra.business.album.fragment.RoverHomeFragment;
import com.eltatra.business.album.fragment.RoverWebEntryFragment;
import com.sankuai.waimai.router.service.ServiceLoader;

public class g {
    public static void a() {
        // These keys differ from the rover_user_page and rover_main_page keys that are registered
        // for the same two interfaces elsewhere in this package.
        ServiceLoader.put(HomeTabRegistrar.class, "rover_album_page", RoverHomeFragment.class, false);
        ServiceLoader.put(HomeTabRegistrar.class, "rover_web_entry_page", RoverWebEntryFragment.class, false);
        ServiceLoader.put(BaseFragment.class, "rover_album_page", RoverHomeFragment.class, false);
        ServiceLoader.put(BaseFragment.class, "rover_web_entry_page", RoverWebEntryFragment.class, false);
    }
}
