package com.cytavel.doraemonkitnoop;

/**
 * The debug kit's network hooks as the build without the kit has them: they do nothing.
 */
public class DoraemonKitStub {

    private DoraemonKitStub() {
    }

    public static void preInit() {
    }

    public static void postInit() {
    }
}
