/*
 * Forwards every launch to AutonymStatusActivity. After the base setup, initViews copies the
 * incoming data URI onto the new intent when there is one, starts that activity and finishes
 * itself.
 */
package com.cytavel.userbundle.business.autonym.status;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;

public class AutonymStatusActivityProxy extends BaseBackActivity {
    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent;
        Uri uri = getIntent().getData();
        intent = new Intent(this, AutonymStatusActivity.class);
        if (uri != null) {
            intent.setData(uri);
        }
        startActivity(intent);
        finish();
    }
}
