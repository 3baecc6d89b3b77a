/*
 * Wraps a list of ItemResult so it can travel through a Parcel; it is written as a count followed
 * by each item and rebuilt by reading the same count and items in order.
 */
package com.ixdalix.android.domain.order.carcleaning.model.items

import android.os.Parcel
import android.os.Parcelable
import com.ixdalix.android.domain.order.common.model.ItemResult

data class ItemExtraResult(
    var data: List<ItemResult>
) : Parcelable {

    // The list is written as its size followed by the items themselves
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(data.size)
        for (result in data) {
            result.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemExtraResult> {
        override fun createFromParcel(parcel: Parcel): ItemExtraResult {
            // A stored count of 0 gives an empty list rather than null.
            return ItemExtraResult(List(parcel.readInt()) { ItemResult.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<ItemExtraResult?> {
            return arrayOfNulls(size)
        }
    }
}
