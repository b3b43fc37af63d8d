/*
 * Stand-in for the image loader's display options under their shrunk name: it holds Universal
 * Image Loader's DisplayImageOptions, and its builder hands each call on to that library's.
 */
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a extends DisplayImageOptions.Builder {

        public a a(Bitmap.Config config) {
            bitmapConfig(config);
            return this;
        }

        public a a(com.a.a.b.a.d scaleType) {
            imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        public a c(boolean considerExif) {
            considerExifParams(considerExif);
            return this;
        }

        public a a(boolean inMemory) {
            cacheInMemory(inMemory);
            return this;
        }

        public a b(boolean onDisk) {
            cacheOnDisk(onDisk);
            return this;
        }

        public a a(BitmapDisplayer displayer) {
            displayer(displayer);
            return this;
        }

        public c_2 a() {
            return new c_2(build());
        }
    }
}
