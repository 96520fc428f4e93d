/*
 * Hosts a LegoFragment in the container view and passes it the launching intent's data URI, from
 * which the fragment reads its page key and query parameters.
 */
package com.cytavel.library.lego.service.page

import android.os.Bundle
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher

class LegoActivity : BaseActivity() {

    override fun submitFeedBack(): Int = R.layout.lego_activity

    fun onAdvertFinished() {
    }

    override fun initViews() {
        super.initViews()
        initFragment()
    }

    private fun initFragment() {
        val args = Bundle().apply {
            // The key must match the "uriData" string LegoFragment reads back in initView; a
            // launch without data stores a null URI.
            putParcelable(LegoPageConstants.KEY_URI_DATA, intent.data)
        }
        FragmentLauncher.showFragment(this, supportFragmentManager, R.id.containerView, getFragmentClass(), true)
            .setArguments(args)
    }

    private fun getFragmentClass(): Class<LegoFragment> {
        return LegoFragment::class.java
    }

}
