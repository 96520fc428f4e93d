// View properties of activity_sc_before_trip_security_center_main.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main.*`).
package kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Activity.ivBack: View get() = findViewById(R.id.ivBack)
val Activity.ivTip1: android.widget.ImageView get() = findViewById(R.id.ivTip1)
val Activity.ivTip2: android.widget.ImageView get() = findViewById(R.id.ivTip2)
val Activity.layoutColumn: View get() = findViewById(R.id.layoutColumn)
val Activity.layoutContent: View get() = findViewById(R.id.layoutContent)
val Activity.layoutException: View get() = findViewById(R.id.layoutException)
val Activity.layoutSettings: View get() = findViewById(R.id.layoutSettings)
val Activity.layoutToolbar: View get() = findViewById(R.id.layoutToolbar)
val Activity.llCallPolice: View get() = findViewById(R.id.llCallPolice)
val Activity.llColumnAll: View get() = findViewById(R.id.llColumnAll)
val Activity.llShareOrder: View get() = findViewById(R.id.llShareOrder)
val Activity.llTip1: View get() = findViewById(R.id.llTip1)
val Activity.llTip2: View get() = findViewById(R.id.llTip2)
val Activity.rvColumn: RecyclerView get() = findViewById(R.id.rvColumn)
val Activity.rvSettings: RecyclerView get() = findViewById(R.id.rvSettings)
val Activity.scrollView: androidx.core.widget.NestedScrollView get() = findViewById(R.id.scrollView)
val Activity.tvColumnTitle: TextView get() = findViewById(R.id.tvColumnTitle)
val Activity.tvSettingsTitle: TextView get() = findViewById(R.id.tvSettingsTitle)
val Activity.tvTip1: TextView get() = findViewById(R.id.tvTip1)
val Activity.tvTip2: TextView get() = findViewById(R.id.tvTip2)
val Activity.tvToolTitle: View get() = findViewById(R.id.tvToolTitle)
val Activity.viewStatusBarTop: View get() = findViewById(R.id.viewStatusBarTop)
val Activity.viewToolbarBG: View get() = findViewById(R.id.viewToolbarBG)
