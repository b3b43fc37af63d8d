/*
 * Stand-in for the image loader's configuration under its shrunk name: it holds Universal Image
 * Loader's ImageLoaderConfiguration, and its builder hands each call on to that library's.
 */
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {

    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a extends ImageLoaderConfiguration.Builder {

        public a(Context context) {
            super(context);
        }

        public a c(int percentage) {
            memoryCacheSizePercentage(percentage);
            return this;
        }

        public a a(int threads) {
            threadPoolSize(threads);
            return this;
        }

        public a a() {
            denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public a b(int fileCount) {
            diskCacheFileCount(fileCount);
            return this;
        }

        public a a(MemoryCache cache) {
            memoryCache(cache);
            return this;
        }

        public e_2 b() {
            return new e_2(build());
        }
    }
}
