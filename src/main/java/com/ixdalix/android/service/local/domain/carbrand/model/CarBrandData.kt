/*
 * Pairs an id with a name so Android can pass it through a Parcel; writeToParcel writes the id
 * first and then the name, and CREATOR reads the fields back in that order.
 */
package com.ixdalix.android.service.local.domain.carbrand.model

import android.os.Parcel
import android.os.Parcelable

data class CarBrandData(
        val id: Int,
        val name: String
) : Parcelable {

    override fun describeContents(): Int {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CarBrandData> = object : Parcelable.Creator<CarBrandData> {
            override fun createFromParcel(parcel: Parcel): CarBrandData {
                // Reads the int before the string to mirror writeToParcel; swapping the reads
                // would misread the data.
                return CarBrandData(parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<CarBrandData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
