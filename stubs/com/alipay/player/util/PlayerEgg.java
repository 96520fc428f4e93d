// Stand-in for the UC/youku player SDK's debug switches (com.alipay.player.util.PlayerEgg), which no registry serves.
package com.alipay.player.util;

/** Developer overrides of the player; none set here, so H.265 is not forced. */
public class PlayerEgg {
    private static final PlayerEgg INSTANCE = new PlayerEgg();
    private final boolean useH265 = false;

    public static PlayerEgg getInstance() {
        return INSTANCE;
    }

    public boolean isUseH265() {
        return useH265;
    }
}
