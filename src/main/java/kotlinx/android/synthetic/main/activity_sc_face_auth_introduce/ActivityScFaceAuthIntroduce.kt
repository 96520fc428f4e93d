// View properties of activity_sc_face_auth_introduce.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_sc_face_auth_introduce.*`).
package kotlinx.android.synthetic.main.activity_sc_face_auth_introduce

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.hello.rover.R

val Activity.face_auth_confirm: TextView get() = findViewById(R.id.face_auth_confirm)
val Activity.ivChooseCar: View get() = findViewById(R.id.ivChooseCar)
val Activity.topBar: View get() = findViewById(R.id.topBar)
val Activity.top_bar: com.cytavel.bundlelibrary.business.view.TopBar get() = findViewById(R.id.top_bar)
val Activity.tv_content_begin: TextView get() = findViewById(R.id.tv_content_begin)
val Activity.tv_dec_first: TextView get() = findViewById(R.id.tv_dec_first)
val Activity.tv_dec_second: TextView get() = findViewById(R.id.tv_dec_second)
val Activity.tv_dec_third: TextView get() = findViewById(R.id.tv_dec_third)
val Activity.tv_rule_action_desc: TextView get() = findViewById(R.id.tv_rule_action_desc)
