package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.core.Debugger;

/**
 * Runs the generated service registrations (com.sankuai.waimai.router.generated.a.*, each a
 * static a() of ServiceLoader.put calls). ServiceLoader calls init() once, on first use. They are
 * looked up by name, so a registration whose module is not in this build is skipped.
 */
public class ServiceLoaderInit {
    private static final String[] REGISTRATIONS = {
            "a_2", "aa", "ab", "ac", "ad", "ae", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w"
    };

    public static void init() {
        for (String name : REGISTRATIONS) {
            Class<?> registration;
            try {
                registration = Class.forName("com.sankuai.waimai.router.generated.a." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                registration.getMethod("a").invoke(null);
            } catch (Exception e) {
                Debugger.fatal(e);
            }
        }
    }
}
