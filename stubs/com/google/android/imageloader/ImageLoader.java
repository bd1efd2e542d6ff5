// Stand-in for the imageloader library's ImageLoader: only created, never asked to load.
package com.google.android.imageloader;

public class ImageLoader {
}
