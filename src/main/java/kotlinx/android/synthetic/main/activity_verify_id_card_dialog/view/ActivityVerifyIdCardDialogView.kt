// View properties of activity_verify_id_card_dialog.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_verify_id_card_dialog.view.*`).
package kotlinx.android.synthetic.main.activity_verify_id_card_dialog.view

import android.view.View
import android.widget.TextView
import com.hello.rover.R

val View.clearTv: View get() = findViewById(R.id.clearTv)
val View.closeIv: View get() = findViewById(R.id.closeIv)
val View.confirmTv: View get() = findViewById(R.id.confirmTv)
val View.errorTv: TextView get() = findViewById(R.id.errorTv)
val View.firstSixTv: TextView get() = findViewById(R.id.firstSixTv)
val View.inputEdit: TextView get() = findViewById(R.id.inputEdit)
