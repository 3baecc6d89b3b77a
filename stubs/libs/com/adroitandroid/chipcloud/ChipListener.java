// Stand-in for ChipCloud's ChipListener (com.adroitandroid.chipcloud): told when a chip of a
// ChipCloud is selected or deselected, by its index.
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
