/*
 * Holds the chosen car type, brand name and brand position, parceled as two strings followed by an
 * int.
 */
package com.ixdalix.android.domain.order.carcleaning.model.items

import android.os.Parcel
import android.os.Parcelable

data class ItemTypeExtra(
    val type: String,
    val brand: String,
    val brandPos: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(brand)
        parcel.writeInt(brandPos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemTypeExtra> {
        override fun createFromParcel(parcel: Parcel): ItemTypeExtra {
            // Fields are read in write order, and the !! throws if a null string was stored,
            // though the constructor only admits non-null values.
            return ItemTypeExtra(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ItemTypeExtra?> {
            return arrayOfNulls(size)
        }
    }
}
