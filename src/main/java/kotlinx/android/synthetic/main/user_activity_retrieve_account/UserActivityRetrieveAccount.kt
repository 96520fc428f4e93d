// View properties of user_activity_retrieve_account.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_retrieve_account.*`).
package kotlinx.android.synthetic.main.user_activity_retrieve_account

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Activity.image_top_bar: ImageView get() = findViewById(R.id.image_top_bar)
val Activity.tv_top_title: TextView get() = findViewById(R.id.tv_top_title)
val Activity.account_recyclerview: RecyclerView get() = findViewById(R.id.account_recyclerview)
val Activity.retrieveNextTv: TextView get() = findViewById(R.id.retrieveNextTv)
