/*
 * Holds one orderable item with a per-unit duration and a changeable quantity, and passes it
 * between components through a Parcel or Java serialization. writeToParcel writes id, name,
 * duration, qty and description, and CREATOR reads them back in that same order, so both sides
 * must change together.
 */
package com.ixdalix.android.domain.order.common.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ItemConfirm (
    val id: Int,
    val name: String,
    val duration: Double,
    var qty: Int = 0,
    val description: String?
) : Parcelable, java.io.Serializable {
    /**
     * Recomputed on each access, so it follows later changes to qty: duration 1.5 with qty 2 gives
     * 3.0, and the default qty of 0 gives 0.0.
     */
    val durationTotal: Double
        get() = duration * qty

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeDouble(duration)
        parcel.writeInt(qty)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemConfirm> {
        override fun createFromParcel(parcel: Parcel): ItemConfirm {
            // Name is read with !!, so a null name in the parcel throws, while a null description
            // is kept.
            return ItemConfirm(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ItemConfirm?> {
            return arrayOfNulls(size)
        }
    }

}
