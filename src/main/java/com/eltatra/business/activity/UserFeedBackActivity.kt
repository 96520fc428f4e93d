/*
 * Collects free-text feedback and submits it through the data service. submitFeedback first
 * rejects empty input with a toast and returns early. Otherwise it passes the text to the service
 * with a Boolean callback. On true it shows a success toast and closes the screen. On false it
 * shows a failure toast and stays open so the user can retry.
 */
package com.eltatra.business.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.TopBar
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.activity.RoverBaseActivity

class UserFeedBackActivity : RoverBaseActivity() {


    companion object{
        fun start(c: Context) {
            val intent = Intent(c, UserFeedBackActivity::class.java)
            c.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.user_feedback_layout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupStatusBar(this, lightMode = false)

        val topBar: TopBar? = findViewById(R.id.top_bar)
        topBar?.setOnLeftClickListener {
            goBack()
        }
        // The title is set in code here, while the other settings screens rely on the layout for
        // theirs.
        topBar?.setTitle("反馈")

        findViewById<RelativeLayout>(R.id.feed_back_submit)?.setOnClickListener {
            submitFeedback(it)
        }

        // Here the status-bar margin goes on the root container, not on the top bar. The cast
        // requires the root's parent to be a LinearLayout.
        val feedbackRoot: RelativeLayout? = findViewById(R.id.feedback_root)
        feedbackRoot?.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.topMargin = ImmersionBar.getStatusBarHeight(this)
        }
    }

    private fun goBack() {
        finish()
    }

    private fun submitFeedback(v: View) {


        // A missing EditText and an empty field both stop here. The text is not trimmed, so input
        // made only of spaces passes.
        if(findViewById<EditText>(R.id.feed_input)?.text.isNullOrEmpty()){
            Toast.makeText(this,"请输入反馈内容！",Toast.LENGTH_LONG).show()
            return
        }
        val userDateService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
            // The field is read again at send time. Because the check above passed, toString gives
            // the entered text and never the string "null".
            userDateService.submitFeedback(findViewById<EditText>(R.id.feed_input)?.text.toString(),{
                if(it){
                    Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show()
                    finish()
                }else{
                    Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show()
                }
            })
    }
}
