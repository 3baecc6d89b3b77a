/*
 * Carries an order that is awaiting a rating, together with its cleaner's details, as a Parcelable
 * for passing between Android components. It is written and read as one int followed by four
 * strings, in declaration order.
 */
package com.ixdalix.android.service.rest.response.myorder

import android.os.Parcel
import android.os.Parcelable

data class NeedRatingResponse(
    val order_id: Int,
    val date_duration: String,
    val service_name: String,
    val cleaner_name: String,
    val cleaner_avatar: String,
) : Parcelable {
    /**
     * Reads must mirror writeToParcel. Each string is asserted non-null, so a null in any slot
     * throws.
     */
    constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(order_id)
        parcel.writeString(date_duration)
        parcel.writeString(service_name)
        parcel.writeString(cleaner_name)
        parcel.writeString(cleaner_avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform finds this companion by the name CREATOR when it unparcels instances or arrays.
     */
    companion object CREATOR : Parcelable.Creator<NeedRatingResponse> {
        override fun createFromParcel(parcel: Parcel): NeedRatingResponse {
            return NeedRatingResponse(parcel)
        }

        override fun newArray(size: Int): Array<NeedRatingResponse?> {
            return arrayOfNulls(size)
        }
    }
}
