// View properties of user_wallet_view_coupon_new.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_wallet_view_coupon_new.view.*`).
package kotlinx.android.synthetic.main.user_wallet_view_coupon_new.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.userbundle.widget.NewStickyScrollLayout
import com.hello.rover.R

val View.buyCouponLayout: View get() = findViewById(R.id.buyCouponLayout)
val View.buyCouponTitleView: TextView get() = findViewById(R.id.buyCouponTitleView)
val View.couponLayout: RecyclerView get() = findViewById(R.id.couponLayout)
val View.couponLayoutNone: View get() = findViewById(R.id.couponLayoutNone)
val View.stickyScrollLayout: NewStickyScrollLayout get() = findViewById(R.id.stickyScrollLayout)
val View.walletCouponCountView: TextView get() = findViewById(R.id.walletCouponCountView)
