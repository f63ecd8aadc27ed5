package belnera.com.belnera.helpers;

import android.graphics.Bitmap;

public final class BitmapLruCache extends android.support.v4.g.f implements com.a.a.a.h.b {

    @Override
    protected final int b(final Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // Entry size in KiB, matching the KiB budget. For example, 100 rows of 400 bytes gives 39.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    public BitmapLruCache(){
        // Budget is one eighth of the maximum heap in KiB. A 256 MiB heap gives 32768.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }
    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Bitmap a(String str) {
        return (Bitmap) a((Object) str);
    }

    @Override
    public final void a(String str, Bitmap bitmap) {
        a((Object) str, (Object) bitmap);
    }
}
