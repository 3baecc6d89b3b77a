/*
 * Holds a payment's transaction id, result code and reference as strings, and moves them across a
 * Parcel.
 */
package com.ixdalix.android.domain.onlinepayment.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentReturn(val transId: String, val resultCode: String, val ref: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(transId)
        writeString(resultCode)
        writeString(ref)
    }

    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<PaymentReturn>
            = object: Parcelable.Creator<PaymentReturn> {

            // Reads the three strings in the same order writeToParcel wrote them, since changing
            // either order would put values into the wrong fields.
            override fun createFromParcel(parcel: Parcel): PaymentReturn {
                return PaymentReturn(
                        transId = parcel.readString(),
                        resultCode = parcel.readString(),
                        ref = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<out PaymentReturn?> {
                return arrayOfNulls(size)
            }
        }
    }
}
