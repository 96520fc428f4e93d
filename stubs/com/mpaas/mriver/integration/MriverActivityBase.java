// Stand-in for com.mpaas.mriver.integration.MriverActivityBase of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration;

import androidx.fragment.app.FragmentActivity;

/** The container activities an app is shown in: one for the main task, five single-task slots. */
public class MriverActivityBase extends FragmentActivity {
    public static class Main extends MriverActivityBase {
    }

    public static class SingletonActivity1 extends MriverActivityBase {
    }

    public static class SingletonActivity2 extends MriverActivityBase {
    }

    public static class SingletonActivity3 extends MriverActivityBase {
    }

    public static class SingletonActivity4 extends MriverActivityBase {
    }

    public static class SingletonActivity5 extends MriverActivityBase {
    }
}
