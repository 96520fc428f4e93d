// Stand-in for the Android support library class of the same name (com.android.support, not on Maven Central),
// which the served SmartRefreshLayout kernel (io.github.scwang90 2.1.0) was built against; it maps onto
// the AndroidX class the app uses, as the jetifier would.
// Only its type and getSupportFragmentManager() are named; the app's activities are AndroidX ones, so
// the kernel's check for this type is false for them.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
