// View properties of user_wallet_view_money_new.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_wallet_view_money_new.view.*`).
package kotlinx.android.synthetic.main.user_wallet_view_money_new.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R

val View.balanceLayout: View get() = findViewById(R.id.balanceLayout)
val View.balanceView: TextView get() = findViewById(R.id.balanceView)
val View.borrowBadgeIv: ImageView get() = findViewById(R.id.borrowBadgeIv)
val View.borrowMoney: RelativeLayout get() = findViewById(R.id.borrowMoney)
val View.borrowText: TextView get() = findViewById(R.id.borrowText)
val View.redPacketLayout: View get() = findViewById(R.id.redPacketLayout)
val View.redPacketView: TextView get() = findViewById(R.id.redPacketView)
val View.tvBorrowTitle: TextView get() = findViewById(R.id.tvBorrowTitle)
