// View properties of vip_view_head_info.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_view_head_info.view.*`).
package kotlinx.android.synthetic.main.vip_view_head_info.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.ArcProgressBar
import com.hello.rover.R

val View.cardLayout: View get() = findViewById(R.id.cardLayout)
val View.bgView: ImageView get() = findViewById(R.id.bgView)
val View.avatarIv: ImageView get() = findViewById(R.id.avatarIv)
val View.userNameTv: TextView get() = findViewById(R.id.userNameTv)
val View.cardTv: TextView get() = findViewById(R.id.cardTv)
val View.contentTv: TextView get() = findViewById(R.id.contentTv)
val View.expireTv: TextView get() = findViewById(R.id.expireTv)
val View.growLayout: View get() = findViewById(R.id.growLayout)
val View.progress: ArcProgressBar get() = findViewById(R.id.progress)
val View.growCountTv: TextView get() = findViewById(R.id.growCountTv)
val View.keepLevelText: TextView get() = findViewById(R.id.keepLevelText)
val View.upgradeLevelText: TextView get() = findViewById(R.id.upgradeLevelText)
val View.rightRecyclerView: RecyclerView get() = findViewById(R.id.rightRecyclerView)
