// View properties of user_activity_add_ali_account.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_add_ali_account.*`).
package kotlinx.android.synthetic.main.user_activity_add_ali_account

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.cytavel.ui.view.HMUITopBar
import com.hello.rover.R

val Activity.mTopBar: HMUITopBar get() = findViewById(R.id.mTopBar)
val Activity.aliAccountEdit: EditText get() = findViewById(R.id.aliAccountEdit)
val Activity.userNameTv: TextView get() = findViewById(R.id.userNameTv)
val Activity.confirmBtn: TextView get() = findViewById(R.id.confirmBtn)
