// Stand-in for com.alipay.mobile.beehive.service.PhotoSelectListener of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.service;

import android.os.Bundle;

import java.util.List;

/** The photos the user chose, or a cancel. */
public interface PhotoSelectListener {
    void onPhotoSelected(List<PhotoInfo> selected, Bundle resultData);

    void onSelectCanceled();
}
