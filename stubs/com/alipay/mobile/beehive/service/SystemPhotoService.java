// Stand-in for the album picker service of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.service;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The album the framework context hands out when no bundle registered one: Android's own picker. */
public class SystemPhotoService extends PhotoService {
    @Override
    public void selectPhoto(MicroApplication app, Bundle params, final PhotoSelectListener listener) {
        MicroApplicationContext framework = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        Intent intent = new Intent(framework.getApplicationContext(), MediaPickActivity.class);
        intent.putExtra(MediaPickActivity.EXTRA_MAX_SELECT, params == null ? 1 : params.getInt("maxSelect", 1));
        intent.putExtra(MediaPickActivity.EXTRA_REQUEST, MediaPickActivity.await(new MediaPickActivity.Answer() {
            @Override
            public void onAnswer(boolean canceled, List<File> files) {
                if (canceled) {
                    listener.onSelectCanceled();
                    return;
                }
                List<PhotoInfo> photos = new ArrayList<>();
                for (File file : files) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    PhotoInfo photo = new PhotoInfo(file.getAbsolutePath());
                    photo.setPhotoSize(file.length());
                    photo.setPhotoWidth(bounds.outWidth);
                    photo.setPhotoHeight(bounds.outHeight);
                    photos.add(photo);
                }
                listener.onPhotoSelected(photos, new Bundle());
            }
        }));
        framework.startActivity(app, intent);
    }
}
