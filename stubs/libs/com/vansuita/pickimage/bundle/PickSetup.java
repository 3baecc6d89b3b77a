// Stand-in for PickImage's PickSetup (com.vansuita.pickimage.bundle): the colours, icons and button
// orientation of a PickImageDialog.
package com.vansuita.pickimage.bundle;

import android.graphics.Color;
import android.widget.LinearLayout;

public class PickSetup {
    private int backgroundColor = Color.WHITE;
    /**
     * The camera and gallery icons start at 0, so the dialog shows no icon until one is set;
     * PickImage's own setup starts with its bundled icons.
     */
    private int cameraIcon;
    private int galleryIcon;
    private int titleColor = Color.BLACK;
    private int buttonTextColor = Color.DKGRAY;
    private int cancelTextColor = Color.GRAY;
    private int buttonOrientation = LinearLayout.VERTICAL;

    // Read by PickImageDialog.
    public int getBackgroundColor() { return backgroundColor; }
    public int getCameraIcon() { return cameraIcon; }
    public int getGalleryIcon() { return galleryIcon; }
    public int getTitleColor() { return titleColor; }
    public int getButtonTextColor() { return buttonTextColor; }
    public int getCancelTextColor() { return cancelTextColor; }
    public int getButtonOrientation() { return buttonOrientation; }

    public PickSetup setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public PickSetup setCameraIcon(int drawableRes) {
        cameraIcon = drawableRes;
        return this;
    }

    public PickSetup setGalleryIcon(int drawableRes) {
        galleryIcon = drawableRes;
        return this;
    }

    public PickSetup setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public PickSetup setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    public PickSetup setCancelTextColor(int color) {
        cancelTextColor = color;
        return this;
    }

    public PickSetup setButtonOrientation(int orientation) {
        buttonOrientation = orientation;
        return this;
    }
}
