// View properties of activity_withdrawal.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_withdrawal.*`).
package kotlinx.android.synthetic.main.activity_withdrawal

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R

val Activity.mTopBar: com.cytavel.ui.view.HMUITopBar get() = findViewById(R.id.mTopBar)
val Activity.balanceWithdrawalNoticeRl: RelativeLayout get() = findViewById(R.id.balanceWithdrawalNoticeRl)
val Activity.balanceNoticeTv: com.cytavel.platform.balance.view.MarqueeView get() = findViewById(R.id.balanceNoticeTv)
val Activity.redPacketWithdrawNoticeTv: TextView get() = findViewById(R.id.redPacketWithdrawNoticeTv)
val Activity.accountRlt: RelativeLayout get() = findViewById(R.id.accountRlt)
val Activity.accountIconIv: ImageView get() = findViewById(R.id.accountIconIv)
val Activity.accountTitleTv: TextView get() = findViewById(R.id.accountTitleTv)
val Activity.accountDescTv: TextView get() = findViewById(R.id.accountDescTv)
val Activity.accountActivityMsgTv: TextView get() = findViewById(R.id.accountActivityMsgTv)
val Activity.withdrawNumEdit: EditText get() = findViewById(R.id.withdrawNumEdit)
val Activity.clearInputNumIv: ImageView get() = findViewById(R.id.clearInputNumIv)
val Activity.withdrawAllTv: TextView get() = findViewById(R.id.withdrawAllTv)
val Activity.withdrawInputNoticeTv: TextView get() = findViewById(R.id.withdrawInputNoticeTv)
val Activity.balanceWithdrawalNoticeTv: TextView get() = findViewById(R.id.balanceWithdrawalNoticeTv)
val Activity.viewTips: LinearLayout get() = findViewById(R.id.viewTips)
val Activity.tvMessage: TextView get() = findViewById(R.id.tvMessage)
val Activity.viewAction: LinearLayout get() = findViewById(R.id.viewAction)
val Activity.tvAction: TextView get() = findViewById(R.id.tvAction)
val Activity.imgActionArrow: ImageView get() = findViewById(R.id.imgActionArrow)
val Activity.withdrawTv: TextView get() = findViewById(R.id.withdrawTv)
