// View properties of user_activity_add_bank_account.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_add_bank_account.*`).
package kotlinx.android.synthetic.main.user_activity_add_bank_account

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ui.view.HMUITopBar
import com.hello.rover.R

val Activity.mTopBar: HMUITopBar get() = findViewById(R.id.mTopBar)
val Activity.bankAccountEdit: EditText get() = findViewById(R.id.bankAccountEdit)
val Activity.userNameTv: TextView get() = findViewById(R.id.userNameTv)
val Activity.userIdCardTv: TextView get() = findViewById(R.id.userIdCardTv)
val Activity.confirmBtn: TextView get() = findViewById(R.id.confirmBtn)
val Activity.protocolRl: View get() = findViewById(R.id.protocolRl)
val Activity.protocolCheckIv: ImageView get() = findViewById(R.id.protocolCheckIv)
val Activity.agreementTv: TextView get() = findViewById(R.id.agreementTv)
