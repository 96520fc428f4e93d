// View properties of activity_sc_auto_share_setting.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_sc_auto_share_setting.*`).
package kotlinx.android.synthetic.main.activity_sc_auto_share_setting

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.hello.rover.R

val Activity.rlCross: View get() = findViewById(R.id.rlCross)
val Activity.rlInner: View get() = findViewById(R.id.rlInner)
val Activity.switchCross: SwitchButton get() = findViewById(R.id.switchCross)
val Activity.switchInner: SwitchButton get() = findViewById(R.id.switchInner)
val Activity.tvCrossTime: TextView get() = findViewById(R.id.tvCrossTime)
val Activity.tvCrossTips: View get() = findViewById(R.id.tvCrossTips)
val Activity.tvInnerTime: TextView get() = findViewById(R.id.tvInnerTime)
