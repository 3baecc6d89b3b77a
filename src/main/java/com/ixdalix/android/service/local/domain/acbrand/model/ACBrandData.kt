/*
 * Pairs an id with a brand so Android can pass it through a Parcel; writeToParcel writes the id
 * first and then the brand, and CREATOR reads the fields back in that same order.
 */
package com.ixdalix.android.service.local.domain.acbrand.model

import android.os.Parcel
import android.os.Parcelable

data class ACBrandData(
        val id: Int,
        val brand: String
) : Parcelable {

    override fun describeContents(): Int {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(brand)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ACBrandData> = object : Parcelable.Creator<ACBrandData> {
            override fun createFromParcel(parcel: Parcel): ACBrandData {
                // readInt has to come before readString here, matching writeToParcel, or the
                // fields come back scrambled.
                return ACBrandData(parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<ACBrandData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
