/*
 * Describes one price and duration option that can be parcelled between Android components and
 * also Java-serialized. writeToParcel and CREATOR handle the five fields in the same order: id,
 * title, price, duration, price_string.
 */
package com.ixdalix.android.service.rest.response.order

import android.os.Parcel
import android.os.Parcelable

data class PriceDuration(
    val id: Int,
    val title: String,
    val price: Int,
    val duration: Double,
    val price_string: String
) : Parcelable, java.io.Serializable {

    /**
     * price is written as an int and duration as a double, so the reader must call readInt and
     * readDouble at those same positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(price)
        parcel.writeDouble(duration)
        parcel.writeString(price_string)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PriceDuration> {
            // title and price_string are asserted with !!, so a null in either slot throws
            // NullPointerException.
            override fun createFromParcel(parcel: Parcel): PriceDuration {
                return PriceDuration(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<PriceDuration?> {
                return arrayOfNulls(size)
            }
        }
    }

}
