/*
 * Holds what is needed to pay an order: the order id, a payment method code and an optional
 * payment id. It is flattened into a Parcel and rebuilt from one.
 */
package com.ixdalix.android.service.rest.response.myorder

import android.os.Parcel
import android.os.Parcelable

data class PayOrderForm(
        val order_id: Int,
        val payment_method: Int,
        val payment_id: String?):
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(order_id)
        parcel.writeInt(payment_method)
        parcel.writeString(payment_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<PayOrderForm> {
        override fun createFromParcel(parcel: Parcel): PayOrderForm {
            // Reads both ints, then the string, in the order they were written; a null payment_id
            // is read back as null.
            return PayOrderForm(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PayOrderForm?> {
            return arrayOfNulls(size)
        }
    }
}
