// View properties of user_activity_autonym_status.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_autonym_status.*`).
package kotlinx.android.synthetic.main.user_activity_autonym_status

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R

val Activity.newPreferential_iv: ImageView get() = findViewById(R.id.newPreferential_iv)
val Activity.identity_info_rl: RelativeLayout get() = findViewById(R.id.identity_info_rl)
val Activity.identity_name_tv: TextView get() = findViewById(R.id.identity_name_tv)
val Activity.identity_id_tv: TextView get() = findViewById(R.id.identity_id_tv)
val Activity.identity_info_edit_tv: TextView get() = findViewById(R.id.identity_info_edit_tv)
val Activity.phone_info_rl: RelativeLayout get() = findViewById(R.id.phone_info_rl)
val Activity.phone_name_tv: TextView get() = findViewById(R.id.phone_name_tv)
val Activity.phone_info_edit_tv: TextView get() = findViewById(R.id.phone_info_edit_tv)
val Activity.certificate_type: RelativeLayout get() = findViewById(R.id.certificate_type)
val Activity.certificate_info_hint: TextView get() = findViewById(R.id.certificate_info_hint)
val Activity.certificate_info_edit_tv: TextView get() = findViewById(R.id.certificate_info_edit_tv)
val Activity.subtitle_tv: TextView get() = findViewById(R.id.subtitle_tv)
val Activity.user_associated_account_tv: TextView get() = findViewById(R.id.user_associated_account_tv)
