// Stand-in for the Android support library class of the same name (com.android.support, not on Maven Central),
// which the served SmartRefreshLayout kernel (io.github.scwang90 2.1.0) was built against; it maps onto
// the AndroidX class the app uses, as the jetifier would.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
