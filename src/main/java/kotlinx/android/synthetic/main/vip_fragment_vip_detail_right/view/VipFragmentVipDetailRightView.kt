// View properties of vip_fragment_vip_detail_right.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_fragment_vip_detail_right.view.*`).
package kotlinx.android.synthetic.main.vip_fragment_vip_detail_right.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val View.rightRecyclerView: RecyclerView get() = findViewById(R.id.rightRecyclerView)
val View.lockTv: TextView get() = findViewById(R.id.lockTv)
val View.lockRecyclerView: RecyclerView get() = findViewById(R.id.lockRecyclerView)
