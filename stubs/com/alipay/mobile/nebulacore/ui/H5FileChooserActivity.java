// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The container's file chooser page: opens the system picker for the accepted types, then closes. */
public class H5FileChooserActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] accept = getIntent().getStringArrayExtra("acceptTypes");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(accept != null && accept.length > 0 && accept[0] != null && !accept[0].isEmpty() ? accept[0] : "*/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
