/*
 * Builds a page's content area from a layout, gives its pull container a creator that makes
 * PullHeader headers, and places the render view inside that container. It can also load a remote
 * background image into a lazily inflated image view.
 */
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResourceIds;

public class WebContentImpl {

    private final ViewGroup mContentView;
    private final PullContainer mPullContainer;

    public WebContentImpl(Context context, ViewGroup container) {
        mContentView = (ViewGroup) LayoutInflater.from(context).inflate(MriverResourceIds.layout.mriver_page_content, container, false);
        mPullContainer = (PullContainer) mContentView.findViewById(MriverResourceIds.id.mr_pc_container);
        // The creator runs only when the container first needs a header, on a touch or a
        // programmatic refresh.
        mPullContainer.setHeaderCreator(new IPullHeaderCreator() {
            @Override
            public IPullHeaderView createHeader(Context context, ViewGroup container) {
                return new PullHeader(context, container);
            }
        });
    }

    public ViewGroup getRoot() {
        return mContentView;
    }

    public void addRenderView(View view) {
        // Moves the view into the pull container, detaching it from any previous parent.
        mPullContainer.setContentView(view);
    }

    public IPullableContainer getPullableContainer() {
        return mPullContainer;
    }

    public void setBackgroundImageUrl(String url) {
        // Only URLs starting with "http" are loaded, which includes https; null, empty and other
        // schemes are ignored.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            H5ImageUtil.loadImage(url, null, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    // After the first inflation the stub is replaced in the hierarchy and this
                    // lookup returns null, hence the check; the image view is then found directly.
                    ViewStub stub = (ViewStub) mContentView.findViewById(MriverResourceIds.id.mr_content_img_stub);
                    if (stub != null) {
                        stub.setVisibility(View.VISIBLE);
                    }
                    ((ImageView) mContentView.findViewById(MriverResourceIds.id.h5_iv_bg_image)).setImageBitmap(bitmap);
                }
            });
        }
    }
}
