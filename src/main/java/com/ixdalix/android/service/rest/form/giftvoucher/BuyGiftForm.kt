/*
 * Carries a gift voucher purchase as a Parcelable: voucher id, quantity, payment method code and
 * an optional payment id. The parcel layout is positional, so writer and reader must list the
 * fields in the same order.
 */
package com.ixdalix.android.service.rest.form.giftvoucher

import android.os.Parcel
import android.os.Parcelable

data class BuyGiftForm(
    val voucher_id: String,
    val qty: Int,
    val payment_method: Int,
    val payment_id: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The order is string, int, int, nullable string. createFromParcel reads in this order, so
     * reordering either side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(voucher_id)
        parcel.writeInt(qty)
        parcel.writeInt(payment_method)
        parcel.writeString(payment_id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BuyGiftForm> {
            override fun createFromParcel(parcel: Parcel): BuyGiftForm {
                // Only voucher_id gets !!, because payment_id may be null. readString returns null
                // where null was written.
                return BuyGiftForm(parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<BuyGiftForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
