/*
 * Wraps a PIN string as a Parcelable so it can pass between Android components. writeToParcel and
 * CREATOR are written by hand and must stay in step.
 */
package com.ixdalix.android.service.rest.form.direct

import android.os.Parcel
import android.os.Parcelable

data class SetupPINForm(
    val pin: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pin)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SetupPINForm> {
            override fun createFromParcel(parcel: Parcel): SetupPINForm {
                // Reads back the one string that writeToParcel wrote. Since pin is non-null, that
                // string is never null, and the !! would only fail on a foreign or corrupt parcel.
                return SetupPINForm(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SetupPINForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
