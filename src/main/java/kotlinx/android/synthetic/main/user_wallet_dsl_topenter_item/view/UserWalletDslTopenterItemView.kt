// View properties of user_wallet_dsl_topenter_item.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_wallet_dsl_topenter_item.view.*`).
package kotlinx.android.synthetic.main.user_wallet_dsl_topenter_item.view

import android.view.View
import com.cytavel.userbundle.widget.SafeRatioImageView
import com.cytavel.userbundle.widget.SafeRatioLottieView
import com.hello.rover.R

val View.topIv: SafeRatioImageView get() = findViewById(R.id.topIv)
val View.topLottieView: SafeRatioLottieView get() = findViewById(R.id.topLottieView)
