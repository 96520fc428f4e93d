// View properties of sn_problem_check_view.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.sn_problem_check_view.*`).
package kotlinx.android.synthetic.main.sn_problem_check_view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val View.edit_wrapper: View get() = findViewById(R.id.edit_wrapper)
val View.edit_question_view: EditText get() = findViewById(R.id.edit_question_view)
val View.tv_editnums: TextView get() = findViewById(R.id.tv_editnums)
val View.question_recycler: RecyclerView get() = findViewById(R.id.question_recycler)
val View.questionview_title_tv: TextView get() = findViewById(R.id.questionview_title_tv)
val View.question_submit_btn: Button get() = findViewById(R.id.question_submit_btn)
