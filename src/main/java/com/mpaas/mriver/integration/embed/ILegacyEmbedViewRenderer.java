package com.mpaas.mriver.integration.embed;

import android.view.View;

/**
 * Renders native views inside an H5 page. Each view is identified by a token string across the
 * render, add and remove calls.
 */
public interface ILegacyEmbedViewRenderer {

    /**
     * Gets either the position and size of a rendered token or an error message.
     */
    interface EmbedViewRenderCallback {
        /**
         * handle the position info of rendered component
         */
        public void onRender(String token, String type, int top, int left, int width, int height);

        /**
         * handle render errors
         */
        public void onError(String message);
    }

    /**
     * render the component in h5 web page
     *
     * @return "true" render prepared, "false" fail to render
     */
    boolean tryRenderEmbedView(final String token, EmbedViewRenderCallback callback);

    /**
     * special the position of the component
     */
    void addEmbedView(String token, View view, int x, int y, int width, int height);

    /**
     * remove the rendered component
     */
    void removeEmbedView(String token);

}
