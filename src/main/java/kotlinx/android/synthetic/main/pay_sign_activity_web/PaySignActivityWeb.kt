// View properties of pay_sign_activity_web.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pay_sign_activity_web.*`).
package kotlinx.android.synthetic.main.pay_sign_activity_web

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.webLayout: RelativeLayout get() = findViewById(R.id.webLayout)
val Activity.errorLltView: View? get() = findViewById(R.id.errorLltView)
val Activity.errorReloadTxt: TextView? get() = findViewById(R.id.errorReloadTxt)
