/*
 * Holds a counted item with a unit label so it can be passed between components through a Parcel;
 * it is not Serializable and has no description. writeToParcel writes id, name, unit, duration and
 * qty, and CREATOR reads them in that order.
 */
package com.ixdalix.android.domain.order.common.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ItemResult(
    val id: Int,
    val name: String,
    val unit: String,
    val duration: Double,
    var qty: Int = 0,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(unit)
        parcel.writeDouble(duration)
        parcel.writeInt(qty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemResult> {
        override fun createFromParcel(parcel: Parcel): ItemResult {
            // Both strings are read with !!, so a null name or unit in the parcel throws here.
            return ItemResult(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ItemResult?> {
            return arrayOfNulls(size)
        }
    }

}
