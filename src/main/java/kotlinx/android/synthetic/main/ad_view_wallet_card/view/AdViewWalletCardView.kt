// View properties of ad_view_wallet_card.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.ad_view_wallet_card.view.*`).
package kotlinx.android.synthetic.main.ad_view_wallet_card.view

import android.view.View
import android.widget.TextView
import com.hello.rover.R

val View.adTvTitle: TextView get() = findViewById(R.id.adTvTitle)
val View.adTvReceive: TextView get() = findViewById(R.id.adTvReceive)
