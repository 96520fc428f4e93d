// View properties of user_wallet_view_coupon.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_wallet_view_coupon.view.*`).
package kotlinx.android.synthetic.main.user_wallet_view_coupon.view

import android.view.View
import android.widget.TextView
import com.hello.rover.R

val View.buyCouponLayout: View get() = findViewById(R.id.buyCouponLayout)
val View.buyCouponMsgView: TextView get() = findViewById(R.id.buyCouponMsgView)
val View.buyCouponTitleView: TextView get() = findViewById(R.id.buyCouponTitleView)
val View.couponLayout: View get() = findViewById(R.id.couponLayout)
val View.hotPointView: View get() = findViewById(R.id.hotPointView)
val View.maxDiscountView: TextView get() = findViewById(R.id.maxDiscountView)
val View.moneyPrefixView: TextView get() = findViewById(R.id.moneyPrefixView)
val View.titleView: TextView get() = findViewById(R.id.titleView)
val View.validityDateView: TextView get() = findViewById(R.id.validityDateView)
val View.walletCouponCountView: TextView get() = findViewById(R.id.walletCouponCountView)
val View.walletCouponMoneyView: TextView get() = findViewById(R.id.walletCouponMoneyView)
