/*
 * Holds wallet info text with min and max limits, and makes it Parcelable so it can be passed
 * between Android components.
 */
package com.ixdalix.android.service.rest.response.klikwallet

import android.os.Parcel
import android.os.Parcelable

data class WalletInfoResponse(
    val info: String,
    val min: Double,
    val max: Double
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes info, then min, then max; createFromParcel reads them back in exactly this order, so
     * the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(info)
            writeDouble(min)
            writeDouble(max)
        }
    }

    companion object CREATOR : Parcelable.Creator<WalletInfoResponse> {
        override fun createFromParcel(parcel: Parcel): WalletInfoResponse {
            return WalletInfoResponse(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<WalletInfoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
