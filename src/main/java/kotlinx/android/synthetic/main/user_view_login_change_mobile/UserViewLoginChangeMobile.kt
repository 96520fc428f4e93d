// View properties of user_view_login_change_mobile.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_view_login_change_mobile.*`).
package kotlinx.android.synthetic.main.user_view_login_change_mobile

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val Activity.loginBackIv: ImageView get() = findViewById(R.id.loginBackIv)
val Activity.loginCloseIv: ImageView get() = findViewById(R.id.loginCloseIv)
val Activity.mobilePhoneEdt: EditText get() = findViewById(R.id.mobilePhoneEdt)
val Activity.mobilePhoneClearIv: ImageView get() = findViewById(R.id.mobilePhoneClearIv)
val Activity.mobileCodeEdt: EditText get() = findViewById(R.id.mobileCodeEdt)
val Activity.mobileCodeClearIv: ImageView get() = findViewById(R.id.mobileCodeClearIv)
val Activity.mobileCodeTv: TextView get() = findViewById(R.id.mobileCodeTv)
val Activity.confirmTv: TextView get() = findViewById(R.id.confirmTv)
