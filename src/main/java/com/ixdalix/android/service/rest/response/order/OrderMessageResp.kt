/*
 * Holds an order message's title, body and payment value in numeric and formatted form, and makes
 * it Parcelable with matching write and read sequences.
 */
package com.ixdalix.android.service.rest.response.order

import android.os.Parcel
import android.os.Parcelable

data class OrderMessageResp(
    val title: String,
    val message: String,
    val payment_value: Double,
    val fmt_payment_value: String
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        // The double sits between strings, so it must be read back in exactly this position.
        parcel.writeDouble(payment_value)
        parcel.writeString(fmt_payment_value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderMessageResp> {
        override fun createFromParcel(parcel: Parcel): OrderMessageResp {
            // Mirrors writeToParcel field by field. A null string in the parcel makes its non-null
            // assertion throw.
            return OrderMessageResp(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OrderMessageResp?> {
            return arrayOfNulls(size)
        }
    }
}
