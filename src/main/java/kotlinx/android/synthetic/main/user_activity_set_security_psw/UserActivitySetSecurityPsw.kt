// View properties of user_activity_set_security_psw.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_set_security_psw.*`).
package kotlinx.android.synthetic.main.user_activity_set_security_psw

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val Activity.pswEdt: EditText get() = findViewById(R.id.pswEdt)
val Activity.pswVisibleIv: ImageView get() = findViewById(R.id.pswVisibleIv)
val Activity.inputErrorTv: TextView get() = findViewById(R.id.inputErrorTv)
val Activity.confirmTv: TextView get() = findViewById(R.id.confirmTv)
