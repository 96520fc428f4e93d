// View properties of vip_recycler_item_score.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_recycler_item_score.view.*`).
package kotlinx.android.synthetic.main.vip_recycler_item_score.view

import android.view.View
import android.widget.TextView
import com.hello.rover.R

val View.dateTv: TextView get() = findViewById(R.id.dateTv)
val View.missionTv: TextView get() = findViewById(R.id.missionTv)
val View.scoreTv: TextView get() = findViewById(R.id.scoreTv)
