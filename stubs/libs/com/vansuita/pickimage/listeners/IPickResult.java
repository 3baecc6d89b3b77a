// Stand-in for PickImage's IPickResult (com.vansuita.pickimage.listeners): told of the image the
// user picked.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult result);
}
