// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here: the
// request to install a package file. start() hands the file to the system installer (ACTION_VIEW of
// an application/vnd.android.package-archive); a file that is missing is reported to onDenied.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallRequest {

    private final Context context;
    private File file;
    private Action<File> granted;
    private Action<File> denied;

    InstallRequest(Context context) {
        this.context = context;
    }

    public InstallRequest file(File file) {
        this.file = file;
        return this;
    }

    public InstallRequest onGranted(Action<File> granted) {
        this.granted = granted;
        return this;
    }

    public InstallRequest onDenied(Action<File> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        if (file == null || !file.isFile()) {
            if (denied != null) {
                denied.onAction(file);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        if (granted != null) {
            granted.onAction(file);
        }
    }
}
