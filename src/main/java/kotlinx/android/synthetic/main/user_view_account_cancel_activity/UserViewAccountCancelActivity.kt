// View properties of user_view_account_cancel_activity.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_view_account_cancel_activity.*`).
package kotlinx.android.synthetic.main.user_view_account_cancel_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.hello.rover.R

val Activity.header_back_iv: ImageView get() = findViewById(R.id.header_back_iv)
val Activity.mobilePhoneEdt: SplitNumberEditText get() = findViewById(R.id.mobilePhoneEdt)
val Activity.phoneEdtClearIv: ImageView get() = findViewById(R.id.phoneEdtClearIv)
val Activity.tv_cancel_account: TextView get() = findViewById(R.id.tv_cancel_account)
