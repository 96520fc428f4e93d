// View properties of user_activity_retrieve_password.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_retrieve_password.*`).
package kotlinx.android.synthetic.main.user_activity_retrieve_password

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val Activity.mobilePhoneEdt: EditText get() = findViewById(R.id.mobilePhoneEdt)
val Activity.mobilePhoneClearIv: ImageView get() = findViewById(R.id.mobilePhoneClearIv)
val Activity.mobileCodeEdt: EditText get() = findViewById(R.id.mobileCodeEdt)
val Activity.mobileCodeClearIv: ImageView get() = findViewById(R.id.mobileCodeClearIv)
val Activity.mobileCodeTv: TextView get() = findViewById(R.id.mobileCodeTv)
val Activity.passWordEdt: EditText get() = findViewById(R.id.passWordEdt)
val Activity.passWordVisibleIv: ImageView get() = findViewById(R.id.passWordVisibleIv)
val Activity.newInputErrorTv: TextView get() = findViewById(R.id.newInputErrorTv)
val Activity.confirmTv: TextView get() = findViewById(R.id.confirmTv)
