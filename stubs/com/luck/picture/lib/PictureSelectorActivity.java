// Stand-in for PictureSelector (com.luck.picture.lib, LuckSiege PictureSelector 2.x), which no registry serves.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/** The gallery: the system picker for the chosen kind of media, up to the chosen count. */
public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final String[] TYPES = {"*/*", "image/*", "video/*", "audio/*"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mimeType = PictureSelectionModel.mimeType;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(mimeType >= 0 && mimeType < TYPES.length ? TYPES[mimeType] : TYPES[0]);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PictureSelectionModel.maxSelectNum > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && picked.size() < PictureSelectionModel.maxSelectNum; i++) {
                    picked.add(media(clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                picked.add(media(data.getData()));
            }
        }
        Intent result = new Intent();
        result.putExtra(PictureSelector.EXTRA_RESULT_SELECTION, picked);
        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }

    private LocalMedia media(Uri uri) {
        String type = getContentResolver().getType(uri);
        return new LocalMedia(uri.toString(), 0, type == null ? TYPES[PictureSelectionModel.mimeType % TYPES.length] : type);
    }
}
