/*
 * Stand-in for the image loader's scale type under its shrunk name; each constant hands on to
 * Universal Image Loader's ImageScaleType of the same name.
 */
package com.a.a.b.a;

public enum d {
    EXACTLY
}
