// Stand-in for the Android support library class of the same name (com.android.support, not on Maven Central),
// which the served SmartRefreshLayout kernel (io.github.scwang90 2.1.0) was built against; it maps onto
// the AndroidX class the app uses, as the jetifier would.
// Only the fragment list is asked for; an activity of this type has no fragments of its own.
package android.support.v4.app;

import java.util.Collections;
import java.util.List;

public class FragmentManager {
    public List<Fragment> getFragments() {
        return Collections.emptyList();
    }
}
