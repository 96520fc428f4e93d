// View properties of user_activity_medal_share.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_activity_medal_share.*`).
package kotlinx.android.synthetic.main.user_activity_medal_share

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.userbundle.business.medal.view.MedalQrCodeView
import com.cytavel.userbundle.business.medal.view.MedalShareListView
import com.cytavel.userbundle.business.medal.view.MedalShareSingleView
import com.hello.rover.R

val Activity.cvShareViewContainer: View get() = findViewById(R.id.cvShareViewContainer)
val Activity.medalListView: MedalShareListView get() = findViewById(R.id.medalListView)
val Activity.medalSingleView: MedalShareSingleView get() = findViewById(R.id.medalSingleView)
val Activity.medalQrCodeView: MedalQrCodeView get() = findViewById(R.id.medalQrCodeView)
val Activity.llShareContainer: LinearLayout get() = findViewById(R.id.llShareContainer)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
