/*
 * Share actions a web page host exposes: a share button in the navigation bar, and direct sharing,
 * where directItemShare may take a nullable ShareResultCallback or none at all.
 */
package com.cytavel.bundlelibrary.web.navbar;

import com.cytavel.bundlelibrary.share.callback.ShareResultCallback;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;

import javax.annotation.Nullable;

public interface ShareListener {

    void setNavBarRightShare(EventSharePro eventSharePro);

    void directShare(DirectSharePro directSharePro);

    void directItemShare(DirectSharePro directSharePro, @Nullable ShareResultCallback callback);

    void directItemShare(DirectSharePro directSharePro);


}
