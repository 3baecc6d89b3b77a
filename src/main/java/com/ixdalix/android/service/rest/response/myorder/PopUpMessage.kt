/*
 * Pairs a title and a message for a pop-up and makes them Parcelable, written and read back in one
 * fixed order.
 */
package com.ixdalix.android.service.rest.response.myorder

import android.os.Parcel
import android.os.Parcelable

data class PopUpMessage(val tittle : String , val message : String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tittle)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<PopUpMessage> {
        override fun createFromParcel(parcel: Parcel): PopUpMessage {
            // Both strings must be non-null, because !! throws on a null read.
            return PopUpMessage(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PopUpMessage?> {
            return arrayOfNulls(size)
        }
    }
}
