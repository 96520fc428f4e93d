// View properties of activity_sc_auto_share_setting.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_sc_auto_share_setting.*`).
package kotlinx.android.synthetic.main.activity_sc_auto_share_setting

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.hello.rover.R

val Activity.onTimeSelectedListener: View get() = findViewById(R.id.onTimeSelectedListener)
val Activity.rlCross: View get() = findViewById(R.id.rlCross)
val Activity.rlInner: View get() = findViewById(R.id.rlInner)
val Activity.switchCross: CheckBox get() = findViewById(R.id.switchCross)
val Activity.switchInner: CheckBox get() = findViewById(R.id.switchInner)
val Activity.tvCrossTime: TextView get() = findViewById(R.id.tvCrossTime)
val Activity.tvCrossTips: View get() = findViewById(R.id.tvCrossTips)
val Activity.tvInnerTime: TextView get() = findViewById(R.id.tvInnerTime)
