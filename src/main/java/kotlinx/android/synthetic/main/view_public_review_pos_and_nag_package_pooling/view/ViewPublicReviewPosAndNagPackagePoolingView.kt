// View properties of view_public_review_pos_and_nag_package_pooling.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.view_public_review_pos_and_nag_package_pooling.view.*`).
package kotlinx.android.synthetic.main.view_public_review_pos_and_nag_package_pooling.view

import android.view.View
import com.hello.rover.R

val View.tvNot: android.widget.TextView get() = findViewById(R.id.tvNot)
val View.tvQuestion: android.widget.TextView get() = findViewById(R.id.tvQuestion)
val View.tvResult: android.widget.TextView get() = findViewById(R.id.tvResult)
val View.tvYes: android.widget.TextView get() = findViewById(R.id.tvYes)
