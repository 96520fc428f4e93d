// View properties of activity_cert_loading.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_cert_loading.*`).
package kotlinx.android.synthetic.main.activity_cert_loading

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.hello.rover.R

val Activity.cert_close_iv: View get() = findViewById(R.id.cert_close_iv)
val Activity.cert_title_txt: TextView get() = findViewById(R.id.cert_title_txt)
val Activity.interval: View get() = findViewById(R.id.interval)
val Activity.upload: View get() = findViewById(R.id.upload)
