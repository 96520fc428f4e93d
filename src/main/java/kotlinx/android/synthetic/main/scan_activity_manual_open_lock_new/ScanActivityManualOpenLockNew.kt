// View properties of scan_activity_manual_open_lock_new.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new.*`).
package kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new

import android.app.Activity
import com.hello.rover.R

val Activity.closeIv: android.widget.ImageView get() = findViewById(R.id.closeIv)
val Activity.info_open_lock: android.widget.TextView get() = findViewById(R.id.info_open_lock)
val Activity.inputEdit: android.widget.EditText get() = findViewById(R.id.inputEdit)
val Activity.inputLayout: android.view.View get() = findViewById(R.id.inputLayout)
val Activity.miss_bike_error_info_tv: android.widget.TextView get() = findViewById(R.id.miss_bike_error_info_tv)
val Activity.openLockTv: android.widget.TextView get() = findViewById(R.id.openLockTv)
