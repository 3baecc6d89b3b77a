// Stand-in for PickImage's PickResult (com.vansuita.pickimage.bean): the image the user picked.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {
    private final Bitmap bitmap;

    public PickResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The stand-in hands on picked images only, so no result carries an error. */
    public Exception getError() {
        return null;
    }
}
