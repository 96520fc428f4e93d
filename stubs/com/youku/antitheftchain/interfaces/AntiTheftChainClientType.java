// Stand-in for the youku anti-theft SDK (com.youku.antitheftchain), which no registry serves.
package com.youku.antitheftchain.interfaces;

/** Whether the key is made for an outside app or youku's own. */
public enum AntiTheftChainClientType {
    External, Internal
}

