// Stand-in for the Android support library class of the same name (com.android.support, not on Maven Central),
// which the served SmartRefreshLayout kernel (io.github.scwang90 2.1.0) was built against; it maps onto
// the AndroidX class the app uses, as the jetifier would.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
