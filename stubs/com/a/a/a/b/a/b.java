/*
 * Stand-in for the image loader's memory cache under its shrunk name: Universal Image Loader's
 * LruMemoryCache, holding at most the given number of bytes.
 */
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class b extends LruMemoryCache {

    public b(int maxSize) {
        super(maxSize);
    }
}
