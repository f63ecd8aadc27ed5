/*
 * Caches bitmaps in memory for Volley's ImageLoader, keyed by URL, and evicts the least recently
 * used entries once their total size in kilobytes passes the limit.
 */
package belnera.com.belnera.helpers;

import android.graphics.Bitmap;

public final class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache {

    @Override
    protected final int sizeOf(final String key, final Bitmap bitmap) {
        // Sizes are in kilobytes to match the max size unit: a 100x100 ARGB_8888 bitmap has 400
        // row bytes, so 40000 / 1024 counts as 39.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    public BitmapLruCache(){
        // Uses one eighth of the heap limit, in kilobytes; a 256 MB limit gives 32768.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }
    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
