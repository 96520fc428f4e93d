// Stand-in for com.alibaba.ariver.app.api.point.activity.ActivityResultPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.activity;

import android.content.Intent;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** An activity result reached the app. */
public interface ActivityResultPoint extends Extension {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
