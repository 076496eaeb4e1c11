// Stand-in for afinal's FinalBitmap: a plain holder of the one setting the app makes; it loads no
// bitmaps.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    private boolean recycleImmediately = true;

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
        this.recycleImmediately = recycleImmediately;
        return this;
    }
}
