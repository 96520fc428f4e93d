// Stand-in for com.mpaas.mriver.integration.view.menu.blur.BlurFactor of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu.blur;

public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
    public int color;
}
