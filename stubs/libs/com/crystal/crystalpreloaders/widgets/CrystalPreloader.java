// Stand-in for CrystalPreloader (com.crystal.crystalpreloaders.widgets.CrystalPreloader), which no
// registry here serves: a loading indicator, the framework's indeterminate spinner.
package com.crystal.crystalpreloaders.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CrystalPreloader extends ProgressBar {
    public CrystalPreloader(Context context) {
        this(context, null);
    }

    public CrystalPreloader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
