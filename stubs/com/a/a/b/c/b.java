/*
 * Stand-in for the image loader's displayer under its shrunk name: Universal Image Loader's
 * FadeInBitmapDisplayer, fading a shown image in over the given milliseconds.
 */
package com.a.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b extends FadeInBitmapDisplayer {

    public b(int durationMillis) {
        super(durationMillis);
    }
}
