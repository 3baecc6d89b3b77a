/*
 * Pairs an id with a type so Android can pass it through a Parcel; writeToParcel writes the id
 * first and then the type, and CREATOR reads the fields back in that order.
 */
package com.ixdalix.android.service.local.domain.carbrand.model

import android.os.Parcel
import android.os.Parcelable

data class CarTypeData(
        val id: Int,
        val type: String
) : Parcelable {

    override fun describeContents(): Int {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(type)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CarTypeData> = object : Parcelable.Creator<CarTypeData> {
            override fun createFromParcel(parcel: Parcel): CarTypeData {
                // Reads the int before the string to mirror writeToParcel, so both must change
                // together.
                return CarTypeData(parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<CarTypeData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
