/*
 * Surface lifecycle callbacks; HBVideoView implements them to bind and drop its render holder.
 */
package com.cytavel.ads.widget.video

interface IRenderCallback {
    fun onSurfaceCreated(renderHolder: IRenderHolder, width: Int, height: Int)
    fun onSurfaceChanged(renderHolder: IRenderHolder, format: Int, width: Int, height: Int)
    fun onSurfaceDestroy(renderHolder: IRenderHolder)
}
