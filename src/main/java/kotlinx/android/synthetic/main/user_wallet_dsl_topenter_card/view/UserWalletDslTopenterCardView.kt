// View properties of user_wallet_dsl_topenter_card.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_wallet_dsl_topenter_card.view.*`).
package kotlinx.android.synthetic.main.user_wallet_dsl_topenter_card.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val View.user_wallet_dsl_topenter_card_rv: RecyclerView get() = findViewById(R.id.user_wallet_dsl_topenter_card_rv)
