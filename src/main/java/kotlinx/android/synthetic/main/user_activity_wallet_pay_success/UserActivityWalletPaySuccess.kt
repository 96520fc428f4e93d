// View properties of user_activity_wallet_pay_success.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_wallet_pay_success.*`).
package kotlinx.android.synthetic.main.user_activity_wallet_pay_success

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.hello.rover.R

val Activity.tvBalance: TextView get() = findViewById(R.id.tvBalance)
val Activity.tvBottomAction: TextView get() = findViewById(R.id.tvBottomAction)
val Activity.flAdContainer: HBContainerAdView get() = findViewById(R.id.flAdContainer)
val Activity.ad_title_lt: View get() = findViewById(R.id.ad_title_lt)
