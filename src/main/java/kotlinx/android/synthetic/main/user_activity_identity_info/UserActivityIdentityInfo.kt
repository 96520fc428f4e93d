// View properties of user_activity_identity_info.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_identity_info.*`).
package kotlinx.android.synthetic.main.user_activity_identity_info

import android.app.Activity
import android.widget.TextView
import com.hello.rover.R

val Activity.nameTv: TextView get() = findViewById(R.id.nameTv)
val Activity.idCardNumTv: TextView get() = findViewById(R.id.idCardNumTv)
val Activity.resetTv: TextView get() = findViewById(R.id.resetTv)
