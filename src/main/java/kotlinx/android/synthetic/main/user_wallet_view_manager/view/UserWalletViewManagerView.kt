// View properties of user_wallet_view_manager.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_wallet_view_manager.view.*`).
package kotlinx.android.synthetic.main.user_wallet_view_manager.view

import android.view.View
import android.widget.TextView
import com.hello.rover.R

val View.llDoCouponExchange: View get() = findViewById(R.id.llDoCouponExchange)
val View.rlManageDeposit: View get() = findViewById(R.id.rlManageDeposit)
val View.rlPayWithOutPwd: View get() = findViewById(R.id.rlPayWithOutPwd)
val View.tvDepositInfo: TextView get() = findViewById(R.id.tvDepositInfo)
