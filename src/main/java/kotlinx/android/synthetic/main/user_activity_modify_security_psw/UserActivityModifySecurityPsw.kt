// View properties of user_activity_modify_security_psw.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_modify_security_psw.*`).
package kotlinx.android.synthetic.main.user_activity_modify_security_psw

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val Activity.oldPswEdt: EditText get() = findViewById(R.id.oldPswEdt)
val Activity.oldPswVisibleIv: ImageView get() = findViewById(R.id.oldPswVisibleIv)
val Activity.oldInputErrorTv: TextView get() = findViewById(R.id.oldInputErrorTv)
val Activity.newPswEdt: EditText get() = findViewById(R.id.newPswEdt)
val Activity.newPswVisibleIv: ImageView get() = findViewById(R.id.newPswVisibleIv)
val Activity.newInputErrorTv: TextView get() = findViewById(R.id.newInputErrorTv)
val Activity.retrievePassword: TextView get() = findViewById(R.id.retrievePassword)
val Activity.confirmTv: TextView get() = findViewById(R.id.confirmTv)
