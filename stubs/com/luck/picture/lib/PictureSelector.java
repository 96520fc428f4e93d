// Stand-in for PictureSelector (com.luck.picture.lib, LuckSiege PictureSelector 2.x), which no registry serves.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/** Opens the gallery and reads what was picked. mimeType: 0 all, 1 images, 2 videos, 3 audio. */
public final class PictureSelector {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureSelector() {
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mimeType);
    }

    /** The media a PictureSelectorActivity result carries (empty when none). */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data != null && data.getSerializableExtra(EXTRA_RESULT_SELECTION) instanceof List) {
            result.addAll((List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION));
        }
        return result;
    }
}
