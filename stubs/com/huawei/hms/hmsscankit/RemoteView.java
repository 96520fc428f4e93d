// Stand-in for the vendor scan kit (com.huawei.hms:scanplus), which no registry serves here: the
// camera scanner view. The camera is a device; this view has none, so it never reports a code or
// an error: it keeps its callbacks, its scanning state and the torch flag.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {

    private OnResultCallback resultCallback;
    private OnErrorCallback errorCallback;
    private boolean light;
    private boolean scanning;

    private RemoteView(Activity activity) {
        super(activity);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        errorCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        scanning = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        scanning = false;
    }

    public void onDestroy() {
        scanning = false;
        light = false;
    }

    public boolean switchLight() {
        light = !light;
        return light;
    }

    public boolean getLightStatus() {
        return light;
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public Builder enableReturnBitmap() {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
