// View properties of activity_sc_vehicle_verify.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_sc_vehicle_verify.*`).
package kotlinx.android.synthetic.main.activity_sc_vehicle_verify

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val Activity.cert_result_close_iv: View get() = findViewById(R.id.cert_result_close_iv)
val Activity.cert_result_iv: ImageView get() = findViewById(R.id.cert_result_iv)
val Activity.cert_result_know_txt: View get() = findViewById(R.id.cert_result_know_txt)
val Activity.cert_result_reverification_txt: View get() = findViewById(R.id.cert_result_reverification_txt)
val Activity.cert_result_subtitle: TextView get() = findViewById(R.id.cert_result_subtitle)
val Activity.cert_result_title: TextView get() = findViewById(R.id.cert_result_title)
