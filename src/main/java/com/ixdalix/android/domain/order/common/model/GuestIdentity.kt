/*
 * Sends a name, phone and email through a Parcel as three strings, then rebuilds the object by
 * reading them back in the same order.
 */
package com.ixdalix.android.domain.order.common.model

import android.os.Parcel
import android.os.Parcelable

data class GuestIdentity (
    val fullName: String,
    val phoneNo: String,
    val email: String = "",
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GuestIdentity> {
        override fun createFromParcel(parcel: Parcel): GuestIdentity {
            // Reads match writeToParcel by position; email is always written, so the third read
            // finds a string.
            return GuestIdentity(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GuestIdentity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fullName)
        out.writeString(phoneNo)
        out.writeString(email)
    }
}
