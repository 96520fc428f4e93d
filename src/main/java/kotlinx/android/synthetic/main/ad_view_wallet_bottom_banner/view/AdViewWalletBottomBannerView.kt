// View properties of ad_view_wallet_bottom_banner.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.ad_view_wallet_bottom_banner.view.*`).
package kotlinx.android.synthetic.main.ad_view_wallet_bottom_banner.view

import android.view.View
import android.widget.ImageView
import com.hello.rover.R

val View.adIvHotActImageLeft: ImageView get() = findViewById(R.id.adIvHotActImageLeft)
val View.adIvHotActImageRight: ImageView get() = findViewById(R.id.adIvHotActImageRight)
